/*
 * Shows a four-column grid of borrowed resources and reloads it only through pull-to-refresh.
 * Loading follows one path: onCreateView sets visible and calls loadDataIfVisible, which calls
 * autoRefresh. That reaches onRefresh, then loadKepuList, then the adapter. Each item can open its
 * detail screen or be returned early after a confirmation dialog. A successful return calls
 * autoRefresh again, so the list is always rebuilt from the server. Request codes 1031 and 1032
 * let each callback ignore replies that belong to other requests.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import callback.ResponseCallback;
import app.common.CommonUtils;
import app.common.ResponseParser;
import app.home.SpacingItemDecoration;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.ItemActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.adapter.JieYueAdapter;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import dialog.PermissionDialog;

import java.util.List;

import zuo.biao.library.base.BaseFragment;

public class KepuFragment extends BaseFragment implements OnRefreshListener {
    JieYueAdapter adapter;
    List<ZhiShiItemBean> itemList;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private boolean visible = false;
    /**
     * True once a load has started for the current view. refresh and onDestroyView reset it, so
     * the next loadDataIfVisible call loads again.
     */
    private boolean loaded = false;

    /**
     * Needs initViews to have run first, because it uses refreshLayout and recyclerView. The
     * adapter is built on itemList as it is now, which is null on first creation. Data arrives
     * later through setNewData in onRefresh.
     */
    public void initAdapter() {
        this.refreshLayout.setOnRefreshListener(this);
        CatchExceptionGridManager gridManager = new CatchExceptionGridManager(this.a, 4);
        this.recyclerView.setLayoutManager(gridManager);
        this.adapter = new JieYueAdapter(R.layout.itemview_jigou_gridview, this.itemList, this.a);
        this.adapter.openLoadAnimation(1);
        this.adapter.isFirstOnly(false);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(4.0f, 8.0f, 2.0f));
        this.adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, final View v, int i) {
                // Positions past the end of the current itemList are ignored.
                if (i >= KepuFragment.this.itemList.size()) return;
                final ZhiShiItemBean item = KepuFragment.this.itemList.get(i);
                if (v.getId() == R.id.clickLayout) {
                    JiGouScanResult scanResult = new JiGouScanResult();
                    scanResult.data = item;
                    scanResult.result = true;
                    scanResult.reason = null;
                    KepuFragment.this.z(ItemActivity.newJiGouIntent(KepuFragment.this.a, scanResult));
                } else if (v.getId() == R.id.returnbtn) {
                    // The dialog is created with tag 1. The listener acts only when the reported
                    // index is 1 and the user confirmed, so cancelling does nothing.
                    new PermissionDialog(KepuFragment.this.a, "提前归还", String.format("资源还有%s到期，您确定要提前归还？", item.borrowExpireTime), "确定", "取消", 1, new PermissionDialog.PermissionDialogListener() {
                        @Override
                        public void onDialogResult(int index, boolean isConfirm) {
                            if (index != 1) return;
                            if (isConfirm) {
                                UserApi.returnOrgDeviceProduct(item.deviceId, "" + item.id, 1031, new ResponseCallback() {
                                    @Override
                                    public void onResponse(int index, String errorMessage, Boolean success) {
                                        if (index == 1031) {
                                            if (success) {
                                                // The returned item is not removed locally;
                                                // autoRefresh fires onRefresh and the whole list is
                                                // fetched again.
                                                KepuFragment.this.refreshLayout.autoRefresh();
                                            } else {
                                                KepuFragment.this.y(errorMessage);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }).show();
                }
            }
        });
    }

    public void initViews() {
        this.recyclerView = g(R.id.rv_sort_right);
        this.refreshLayout = b(R.id.refreshLayout);
        this.refreshLayout.setEnableLoadMore(false);
        this.refreshLayout.setEnableRefresh(true);
    }

    public void loadDataIfVisible() {
        // loaded is set before autoRefresh, so repeated calls do not start a second load. When no
        // URL is configured, the login screen opens and loaded stays false, so a later call tries
        // again.
        if (!this.loaded && this.visible) {
            if (DemoApplication.getInstance().isUrlConfigured()) {
                this.loaded = true;
                this.refreshLayout.autoRefresh();
            } else {
                LoginActivity.startLoginWithMessage(this.a, "请先登录,才能查看机构借阅！");
            }
        }
    }

    public void initData() {
    }

    /**
     * Requests page 1 with a page size of 1000 under code 1032. The response string arrives as
     * errorMessage and is parsed on success. On failure itemList keeps its previous value, so the
     * callback gets the old list, or null if nothing has loaded yet.
     */
    public void loadKepuList(final ResultCallback callback) {
        ResourceApi.getResourcePage(1000, 1, 1032, new ResponseCallback() {
            @Override
            public void onResponse(int index, String errorMessage, Boolean success) {
                if (index != 1032) return;
                // The empty-view helper runs only once adapter and recyclerView exist.
                if (KepuFragment.this.adapter != null && KepuFragment.this.recyclerView != null && CommonUtils.setEmptyViewByError(errorMessage, KepuFragment.this.adapter, KepuFragment.this.recyclerView)) {
                    KepuFragment.this.y("无法连接到服务器，请检查网络连接后重试");
                }
                if (success) {
                    List<ZhiShiItemBean> list = ResponseParser.parseZhiShiItemList(errorMessage);
                    KepuFragment.this.itemList = list;
                }
                if (callback != null) {
                    callback.onResult(KepuFragment.this.itemList);
                }
            }
        });
    }

    public void refresh() {
        // Clearing loaded first makes loadDataIfVisible reload even when this view has already
        // loaded.
        this.loaded = false;
        loadDataIfVisible();
    }

    @Override
    public void onRefresh(RefreshLayout refreshEvent) {
        loadKepuList(new ResultCallback() {
            @Override
            public void onResult(List<ZhiShiItemBean> items) {
                // Both refresh states are finished whatever the outcome, so the header stops on
                // failures too.
                KepuFragment.this.refreshLayout.finishRefresh();
                KepuFragment.this.refreshLayout.finishLoadMore();
                KepuFragment.this.adapter.setNewData(items);
                KepuFragment.this.adapter.notifyDataSetChanged();
                if (items != null) {
                    items.size();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        o(R.layout.fragment_kepu);
        // visible must be true before the final loadDataIfVisible. initAdapter needs the views, so
        // initViews runs before it.
        this.visible = true;
        initViews();
        initData();
        initAdapter();
        loadDataIfVisible();
        return this.b;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes a recreated view load its data again.
        this.loaded = false;
        this.visible = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to hidden is forwarded, to onHidden, which is empty in this class.
        // visible is not changed here.
        if (!getUserVisibleHint()) {
            onHidden();
        }
    }

    protected void onHidden() {
    }

    /**
     * Called after every reply to code 1032, whether or not the request succeeded.
     */
    public interface ResultCallback {
        void onResult(List<ZhiShiItemBean> list);
    }
}
