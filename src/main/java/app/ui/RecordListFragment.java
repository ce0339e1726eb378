/*
 * Supplies OrderListFragment with book resource orders. It requests page 1 with a page size of
 * 1000 under code 111 and parses successful replies as book orders.
 */
package app.ui;

import java.util.List;

import callback.ResponseCallback;
import app.common.CommonUtils;
import app.common.ResponseParser;
import com.am1105.sdkx.Web.ShopApi;

public class RecordListFragment extends OrderListFragment {
    @Override
    protected void loadOrders(final OrderListFragment.OrderListCallback callback) {
        ShopApi.getBookResourceOrderList(1000, 1, 111, new ResponseCallback() {
            @Override
            public void onResponse(int index, String errorMessage, Boolean success) {
                if (index != 111) return;
                if (CommonUtils.setEmptyViewByError(errorMessage, RecordListFragment.this.orderAdapter, RecordListFragment.this.recyclerView)) {
                    RecordListFragment.this.a.h0(errorMessage);
                }
                // The callback runs on every reply to code 111 and receives null when the request
                // failed.
                List orders = null;
                if (success) orders = ResponseParser.parseBookOrderList(errorMessage);
                callback.onOrdersLoaded(orders);
            }
        });
    }
}
