/*
 * Shows a four-column grid of items with pull-to-refresh; subclasses supply the title, an optional
 * ready list and an asynchronous loader. onCreate runs initPage, which binds views in initViews
 * before init builds the adapter, because init uses recyclerView, refreshLayout and emptyView. If
 * getListData returns null, init starts an automatic refresh whose onRefresh calls loadData, and
 * its callback replaces the shared items list and resets the adapter. Tapping an item converts it
 * through two bean types before startItemActivity opens it.
 */
package com.am1105.sdkx.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.adapter.KepuGridViewAdapter;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import app.home.SpacingItemDecoration;

import app.common.CommonUtils;

import zuo.biao.library.base.BaseActivity;

abstract public class ZhiShiBaseListActivity extends BaseActivity implements OnRefreshListener {
    protected RecyclerView recyclerView;
    protected KepuGridViewAdapter adapter;
    /**
     * Read by the click handler and written by the refresh callback. It is reassigned, never
     * edited in place, and only when a non-null list arrives, so a click position indexes the list
     * the adapter last received.
     */
    private List<ZhiShiItemBean> items = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    protected View emptyView;

    abstract String getTitleText();

    /**
     * A null result starts the grid empty and makes init call autoRefresh; a non-null list is
     * shown at once, and nothing loads until the user pulls.
     */
    abstract List<ZhiShiItemBean> getListData();

    private void init() {
        CatchExceptionGridManager gridLayoutManager = new CatchExceptionGridManager(b, 4);
        List<ZhiShiItemBean> list = getListData();
        if (list != null) {
            items = list;
        }
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new KepuGridViewAdapter(R.layout.itemview_kepu_gridview, items, b);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4.0F, 8.0F, 2.0F));

        // position indexes items, which holds the same list the adapter shows; the item is parsed
        // into a CategoryItemRes and then into a ModuleResourceBean, because that is what
        // startItemActivity receives.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MelleLorCategoryBean.CategoryItemRes res = new MelleLorCategoryBean.CategoryItemRes();
                res.parse(items.get(position));

                HomeModuleBean.ModuleResourceBean bean = new HomeModuleBean.ModuleResourceBean();
                bean.parse(res);

                CommonUtils.startItemActivity(b, bean, null);
            }
        });
        adapter.setEmptyView(emptyView);
        // Set before autoRefresh so that the triggered refresh reaches onRefresh.
        refreshLayout.setOnRefreshListener(this);
        if(list==null) {
            refreshLayout.autoRefresh();
        }

    }
    private void initViews(){
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.rv_sort_right);
        refreshLayout = I(R.id.refreshLayout);
        refreshLayout.setEnableLoadMore(false);
        // Inflated with the RecyclerView's parent only for layout params and not attached, so
        // recyclerView must be assigned first.
        emptyView = d.inflate(R.layout.view_no_data, (ViewGroup) recyclerView.getParent(), false);

    }

     interface DataCallback {
         void onData(List<ZhiShiItemBean> list);
     }

    /**
     * Implementations must call onData, even with null, or the refresh indicator is never
     * finished.
     */
    abstract void loadData(DataCallback callback);

    @Override
    public void onRefresh(RefreshLayout event) {
        loadData(new DataCallback() {
            @Override
            public void onData(List<ZhiShiItemBean> list) {
                H();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                if (list != null) {
                    items = list;
                }
                // Runs even when list is null, re-setting the current items so the grid still
                // redraws.
                adapter.setNewData(items);
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);

        d0(getTitleText());

        initPage();
        initExtras();
        initListeners();
    }


    /**初始化页面显示*/
    public void initPage() {
        initViews();
        init();
    }


    /**
     * 初始化Extra
     */
    public void initExtras() {


    }


    /**
     * 初始化监听器
     */
    public void initListeners() {


    }


}
