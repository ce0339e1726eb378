/*
 * Base for order list screens: it sets up a pull-to-refresh RecyclerView of orders, starts a
 * refresh as soon as the view is built, and on each refresh asks the subclass's loadOrders for
 * data. The subclass answers through OrderListCallback. The returned list is stored in orders,
 * which the item click handler reads, and is also handed to the adapter. onCreateView calls
 * initRecyclerView, initExtraViews and setupRefresh in that order, then autoRefresh.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.OrderDetailActivity;
import com.am1105.sdkx.adapter.OrderAdapter;
import com.am1105.sdkx.bean.OrderBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import zuo.biao.library.base.BaseFragment;

/**
 * 订单列表基类Fragment
 */
public abstract class OrderListFragment extends BaseFragment
    implements OnRefreshListener {

    // 刷新相关
    private SmartRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;
    protected OrderAdapter orderAdapter;
    /**
     * The list last handed to the adapter, replaced on every load; item clicks index into it by
     * adapter position. It is null before the first load completes.
     */
    private List<OrderBean> orders;

    /**
     * 订单列表加载回调
     */
    public interface OrderListCallback {
        void onOrdersLoaded(List<OrderBean> orders);
    }

    /**
     * 加载订单数据 - 子类实现此方法
     */
    protected abstract void loadOrders(OrderListCallback callback);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        o(R.layout.fragment_kepu);

        // 隐藏布局中的SlidingDrawer
        b(R.id.slidingDrawer).setVisibility(View.GONE);

        initRecyclerView();
        initExtraViews();
        setupRefresh();

        // autoRefresh triggers onRefresh through the listener registered in setupRefresh, so the
        // first load depends on setupRefresh having run just before.
        refreshLayout.autoRefresh();
        return b;
    }

    /**
     * 初始化额外的视图 - 子类可重写此方法添加额外的View或控制
     * 在RecyclerView初始化之后、下拉刷新监听设置之前调用
     */
    public void initExtraViews() {
        // 默认空实现，子类可以重写
    }

    /**
     * 设置下拉刷新
     */
    public void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        recyclerView = b(R.id.rv_sort_right);
        refreshLayout = b(R.id.refreshLayout);
        // Load-more is turned off; only pull-to-refresh starts loads, and each load replaces the
        // whole list.
        refreshLayout.setEnableLoadMore(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(a));
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are disabled so the notifyDataSetChanged after each refresh redraws
        // rows without a cross-fade.
        animator.setSupportsChangeAnimations(false);

        orderAdapter = new OrderAdapter(R.layout.itemview_order, orders, a);
        recyclerView.setAdapter(orderAdapter);

        // 点击订单列表，跳转至订单详情页面
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes orders, the list last passed to the adapter, so the clicked position
                // matches the row shown.
                OrderBean order = orders.get(position);
                a.j0(OrderDetailActivity.newIntent(a, order));
            }
        });

        orderAdapter.setEmptyView(c.inflate(R.layout.view_no_data, (ViewGroup) recyclerView.getParent(), false));
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh(RefreshLayout event) {
        loadOrders(new OrderListCallback() {
            @Override
            public void onOrdersLoaded(List<OrderBean> resultOrders) {
                orders = resultOrders;
                // The refresh is ended only here, in the callback, so a loadOrders implementation
                // that never calls back leaves the refresh indicator running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                orderAdapter.setNewData(resultOrders);
                orderAdapter.notifyDataSetChanged();
            }
        });
    }

}
