/*
 * Shows a pull-to-refresh list of coin records backed by CoinGetAdapter. initView binds the list
 * and refresh layout, sets this activity as the refresh listener and calls autoRefresh, which
 * starts onRefresh. onRefresh requests the records through ResourceApi.getPagedResources, and its
 * callback replaces the adapter's data on success. The list field starts empty and is swapped for
 * the parsed list on each successful response.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.adapter.CoinGetAdapter;
import com.am1105.sdkx.bean.CoinGetBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;
import app.common.ResponseParser;

import zuo.biao.library.base.BaseActivity;

/**
 * Lists coin records. The data load happens in onRefresh, not in initData.
 */
public class CoinGetListActivity extends BaseActivity implements OnRefreshListener {
    private TextView titleView;
    private CoinGetAdapter adapter;
    private List<CoinGetBean> list = new ArrayList<>();
    protected RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    public static Intent newIntent(Context c ) {
        return new Intent(c, CoinGetListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        // initView must come before setTitle, because titleView is only assigned there.
        initView();
        setTitle();
        initData();
    }

    public void setTitle() {
        titleView.setText("科学币明细");
    }

    public void initView() {
        titleView = I(R.id.tvBaseTitle);
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_sort_right);
        refreshLayout = I(R.id.refreshLayout);
        // Only pull-to-refresh is enabled. All records come from a single request, so there is no
        // load-more step.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(b, LinearLayoutManager.VERTICAL, false));
        adapter = new CoinGetAdapter(R.layout.itemview_coin_get, list);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        refreshLayout.setOnRefreshListener(this);
        // The listener set just above must already be in place, so that this automatic refresh
        // reaches onRefresh and loads data as soon as the screen opens.
        refreshLayout.autoRefresh();
    }


    @Override
    public void onRefresh(RefreshLayout event) {
        e0("获取数据中...");
        ResourceApi.getPagedResources(10000,  1, 2000, new ResponseCallback() {
            @Override
            public void onResponse(int type, String response, Boolean rspOk) {
                // Both the refresh and load-more indicators are stopped before the result is
                // checked, so an unsuccessful reply does not leave them running.
                H();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The empty view is set from the response text on every reply, before success is
                // checked.
                CommonUtils.setEmptyViewByError(response, adapter, recyclerView);
                if(rspOk){
                    list = ResponseParser.parseCoinGetList(response);
                    adapter.setNewData(list);
                    adapter.notifyDataSetChanged();
                }else {
                    // On failure the response text itself is passed to h0, and the previous list
                    // stays in the adapter.
                    h0(response);
                }
            }
        });

    }

    public void initData() {
    }

}
