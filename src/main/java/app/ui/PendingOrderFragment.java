/*
 * Loads the order list for the parent list fragment through ShopApi.getBenefitsOrderList. A
 * successful response is parsed with ResponseParser.parseMemberOrderList, and the list, or null on
 * failure, is passed to the callback the parent supplies.
 */
package app.ui;

import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.Web.ShopApi;

import callback.ResponseCallback;

import java.util.List;

import com.am1105.sdkx.bean.OrderBean;

/**
 * 订单列表Fragment，通过ShopApi.getBenefitsOrderList加载订单
 */
public class PendingOrderFragment extends OrderListFragment {

    @Override
    protected void loadOrders(OrderListCallback callback) {
        // The value 1014 comes back as requestCode, and only that value reaches the callback
        // below. The callback is what ends the parent's refresh, so a response with any other code
        // leaves it running.
        ShopApi.getBenefitsOrderList(1000, 1, 1014, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean isSuccess) {
                switch (requestCode) {
                    case 1014:
                        if( CommonUtils.setEmptyViewByError(result,orderAdapter,recyclerView)) {
                            PendingOrderFragment.this.a.h0(result);
                        }
                        List<OrderBean> orders = null;
                        if (isSuccess) {
                            orders = ResponseParser.parseMemberOrderList(result);
                        }
                        callback.onOrdersLoaded(orders);
                        break;
                }
            }
        });
    }
}
