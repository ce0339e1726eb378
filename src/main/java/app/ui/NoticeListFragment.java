/*
 * Supplies OrderListFragment with recharge orders. It requests page 1 with a page size of 1000
 * under code 1016 and parses successful replies as coin orders.
 */
package app.ui;

import java.util.List;

import callback.ResponseCallback;
import app.common.CommonUtils;
import app.common.ResponseParser;
import com.am1105.sdkx.Web.ShopApi;

public class NoticeListFragment extends OrderListFragment {
    @Override
    protected void loadOrders(final OrderListFragment.OrderListCallback callback) {
        ShopApi.getRechargeOrderList(1000, 1, 1016, new ResponseCallback() {
            @Override
            public void onResponse(int index, String errorMessage, Boolean success) {
                if (index != 1016) return;
                if (CommonUtils.setEmptyViewByError(errorMessage, NoticeListFragment.this.orderAdapter, NoticeListFragment.this.recyclerView)) {
                    NoticeListFragment.this.a.h0(errorMessage);
                }
                // The callback runs on every reply to code 1016 and receives null when the request
                // failed.
                List orders = null;
                if (success) orders = ResponseParser.parseCoinOrderList(errorMessage);
                callback.onOrdersLoaded(orders);
            }
        });
    }
}
