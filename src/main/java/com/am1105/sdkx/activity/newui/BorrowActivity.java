/*
 * Lists the resources the user has borrowed from an institution in a four-column pull-to-refresh
 * grid, where each one can be opened or returned early. Each refresh runs onRefresh, which fetches
 * one page through loadBorrowList and swaps the result into the adapter. The fetched list is also
 * kept in borrowList, which the click handler indexes by position, so the two must stay in step. A
 * successful return triggers another refresh to reload the list.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.ProtocalActivity;
import com.am1105.sdkx.activity.base.StartUnityBaseActivity;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.adapter.JieYueAdapter;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import callback.ResponseCallback;

import app.common.CommonUtils;
import app.common.ResponseParser;
import app.home.SpacingItemDecoration;
import app.ui.KepuFragment;

import dialog.PermissionDialog;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 显示机构借阅的书籍信息
 */
public class BorrowActivity extends StartUnityBaseActivity implements OnRefreshListener {

    /**
     * Holds the last list fetched successfully; it is null until the first success and stays
     * unchanged when a later fetch fails.
     */
    List<ZhiShiItemBean> borrowList;
    JieYueAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow);

        findViews();
        // autoRefresh is requested here, before setupList registers this activity as the refresh
        // listener and creates the adapter.
        refreshList();
        setupList();
    }

    public void refreshList() {
        refreshLayout.autoRefresh();
    }

    public void findViews() {
        recyclerView = findViewById(R.id.rv_sort_right);
        refreshLayout = I(R.id.refreshLayout);
        // Only pull-to-refresh is enabled, because the whole list is fetched as a single page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);

        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        J(R.id.shuomingBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                j0( ProtocalActivity.createIntent(b, ProtocalActivity.institutionTitle, true));
            }
        });
    }

    void openItemDetail(ZhiShiItemBean itemBean) {
        // Usage is reported before opening, with the item's id, version and device id and the
        // fixed value "10".
        UserApi.reportResourceStat(itemBean.id, itemBean.version, "10",itemBean.deviceId);
        String openTag = "机构借阅";
        CommonUtils.openItem(itemBean, b, openTag);
    }

    public void loadBorrowList(KepuFragment.ResultCallback onGetList) {
        // Asks for page 1 with a page size of 1000 and request id 1032; the callback switches on
        // that id, so the id here and the case label must match.
        ResourceApi.getResourcePage(1000, 1, 1032, new ResponseCallback() {
            @Override
            public void onResponse(int resId, String result, Boolean success) {
                switch (resId) {
                    case 1032://机构借阅接口返回
                        if (adapter != null && recyclerView != null) {
                            // An error result sets the adapter's empty view, and a network hint
                            // goes to h0 when setEmptyViewByError returns true.
                            if (CommonUtils.setEmptyViewByError(result, adapter, recyclerView)) {
                                h0("无法连接到服务器，请检查网络连接后重试");
                            }
                        }
                        if (success) {
                            List<ZhiShiItemBean> tmpList = ResponseParser.parseZhiShiItemList(result);
                            borrowList = tmpList;
                        }
                        // The callback runs on failure too, receiving the previous list, so the
                        // refresh always gets finished.
                        if (onGetList != null) {
                            onGetList.onResult(borrowList);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }


    public void setupList() {
        refreshLayout.setOnRefreshListener(this);

        CatchExceptionGridManager gridLayoutManager = new CatchExceptionGridManager(
                b, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // borrowList may still be null here; the data arrives later through setNewData in
        // onRefresh.
        adapter = new JieYueAdapter(R.layout.itemview_jigou_gridview, borrowList,b);
        adapter.openLoadAnimation(1);
        adapter.isFirstOnly(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(4, 8, 2));//设置item之间的距离,便于看清边界
        //事件投递监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a click on a row that the current borrowList no longer holds.
                if (position >= borrowList.size()) {
                    return;
                }
                final ZhiShiItemBean itemBean = borrowList.get(position);

                //点击事件处理
                if (view.getId() == R.id.clickLayout) {
                    JiGouScanResult scanResult = new JiGouScanResult();
                    scanResult.data = itemBean;
                    scanResult.result = true;
                    scanResult.reason = null;
                    openItemDetail(itemBean);
                } else if (view.getId() == R.id.returnbtn) {//处理归还事件
                    //提示用户是否提前结束借阅
                    PermissionDialog permissionDialog = new PermissionDialog(b, "提前归还", String.format("资源还有%s到期，您确定要提前归还？",
                            itemBean.borrowExpireTime),
                            "确定", "取消", 1, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int type, boolean action) {
                            // Only dialog type 1 with a positive action sends the return request,
                            // which is tagged 1031 so that the callback's switch matches it.
                            if (type == 1) {
                                if (action) {
                                    UserApi.returnOrgDeviceProduct(itemBean.deviceId, "" + itemBean.id, 1031, new ResponseCallback() {
                                        @Override
                                        public void onResponse(int resId, String result, Boolean success) {
                                            switch (resId) {
                                                case 1031://机构归还
                                                    if (success) {
                                                        // After a return the list reloads through
                                                        // autoRefresh, which calls onRefresh again.
                                                        refreshLayout.autoRefresh();
                                                    } else {
                                                        h0(result);
                                                    }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                    permissionDialog.show();
                }
            }
        });
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, BorrowActivity.class);
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        loadBorrowList(new KepuFragment.ResultCallback() {
            @Override
            public void onResult(List<ZhiShiItemBean> resourceBeans) {
                // Both finish calls run whatever the outcome, and setNewData replaces the adapter
                // data with the list loadBorrowList passed, which may be null.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                adapter.setNewData(resourceBeans);
                adapter.notifyDataSetChanged();
                if (resourceBeans != null) {
                    resourceBeans.size();
                }
            }
        });
    }
}
