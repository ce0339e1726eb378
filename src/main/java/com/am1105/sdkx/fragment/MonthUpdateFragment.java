/*
 * Shows a paged list of monthly resource updates. Each server page becomes header rows, and each
 * header carries its resources as expandable sub-items in a multi-type adapter. Paging state lives
 * in pageIndex, loadedCount and totalCount: loadData fetches one page, onLoadMore keeps fetching
 * until loadedCount reaches totalCount, and reload resets everything. gridMode sets both the
 * column count and whether resource rows use view type 2 or 3. Toggling gridMode retags every
 * loaded row and rebuilds the title decoration. onCreateView must call initViews before initData
 * and bindListeners, because both of those use the adapter and recycler view that initViews
 * creates.
 */
package com.am1105.sdkx.fragment;

import callback.ResponseCallback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.home.MonthTitleDecoration;

import com.alibaba.fastjson.JSON;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.KefuActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.MonthUpdateBean;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.bumptech.glide.request.RequestOptions;

import androidx.core.util.Pair;

import zuo.biao.library.base.BaseFragment;

public class MonthUpdateFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * True gives 4 columns with resource view type 2, and false gives 3 columns with type 3; the
     * constructor starts it as true.
     */
    private boolean gridMode;
    /**
     * The 1-based page to request next; it advances only after a page with records has been
     * parsed.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Counts the header groups added so far, not their resources. onLoadMore compares it with
     * totalCount.
     */
    private int loadedCount;

    private int totalCount;
    /**
     * Time of the last accepted item click, used by onItemClick to drop repeated taps.
     */
    private long lastClickTime;
    private CateAdapter adapter;
    private GridLayoutManager layoutManager;
    private MonthTitleDecoration itemDecoration;
    private boolean jdfChannel; // 是否 jdf 渠道
    /**
     * Running 1-based number stamped on each resource, continuing across pages; reload resets it
     * to 1.
     */
    private int nextDisplaySeq;
    private View errorLayout;
    /**
     * Set at the end of onCreateView; until then reload returns at once, because the adapter and
     * views do not exist yet.
     */
    private boolean viewReady;

    /**
     * Rebuilds the title decoration over the current adapter data. The old decoration is removed
     * before the new one is added, so two never draw at once. expandAll opens every group so its
     * resources are visible before the adapter is notified.
     */
    private void refreshItems(List<MonthUpdateBean.ResourceItem> monthLists) {
        recyclerView.removeItemDecoration(itemDecoration);
        adapter.expandAll();
        adapter.notifyDataSetChanged();
        itemDecoration = new MonthTitleDecoration(getActivity(), null, gridMode, false);
        recyclerView.addItemDecoration(itemDecoration);
        itemDecoration.setItems(adapter.getData());
    }

    /**
     * Opens the customer-service chat through WeChat when it is installed and its supported API
     * level reaches the required one. Otherwise, whether WeChat is missing or too old, it falls
     * back to KefuActivity with the null transition animation.
     */
    private void openCustomerService() {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getActivity(), AppConstants.wechatAppId);
        boolean installed = wxapi.isWXAppInstalled();
        if (!installed) {
            startActivity(KefuActivity.createIntent(getActivity()));
            getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        } else {
            if (wxapi.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                req.corpId = "YOUR_CORP_ID";
                req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                wxapi.sendReq(req);
            } else {
                startActivity(KefuActivity.createIntent(getActivity()));
                getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
            }
        }

    }

    /**
     * Header rows (view type 1) span the whole row, and so does every position while the adapter
     * has no data; each resource takes one cell. For example, with spanSize 4 a header fills all 4
     * columns and the next four resources share one row. The lookup reads layoutManager's span
     * count each time it runs.
     */
    private GridLayoutManager configureGridLayout(int spanSize) {
        layoutManager.setSpanCount(spanSize);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter.getItemViewType(position) == 1 || adapter.getData() == null
                        || adapter.getData().size() == 0) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });

        return layoutManager;
    }

    /**
     * Stores both strings in the arguments bundle so they come back when Android re-creates the
     * fragment.
     */
    public static MonthUpdateFragment newInstance(String param1, String param2) {
        MonthUpdateFragment fragment = new MonthUpdateFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts on page 1 with page size 6, grid mode on and numbering from 1.
     */
    public MonthUpdateFragment() {
        this.gridMode = true;
        this.pageIndex = 1;
        this.pageSize = 6;
        this.nextDisplaySeq = 1;

        this.lastClickTime = 0L;
        this.viewReady = false;
    }


    /**
     * Requests the page at pageIndex and handles only replies with request code 1059; other codes
     * are ignored. The error view is hidden first, so a retry clears an earlier failure.
     */
    private void loadData() {
        errorLayout.setVisibility(View.GONE);
        // 按update list分组，分了组下面才是资源
        ResourceApi.getResourceCount(pageIndex, pageSize, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean isOk) {
                switch (requestCode) {
                    case 1059:
                        a();
                        if (isOk) {
                            MonthUpdateBean bean = JSON.parseObject(result, MonthUpdateBean.class);
                            // A reply that parses to no content counts as a failure, while content
                            // whose records are null ends paging.
                            if (bean != null && bean.getContent() != null) {

                                // Refreshed from each parsed page, so onLoadMore compares against
                                // the latest total.
                                totalCount = bean.getContent().getTotal();
                                if (bean.getContent().getRecords() != null) {
                                    List<MonthUpdateBean.ResourceItem> monthLists = new ArrayList<>();
                                    // Each record becomes one header row of type 1 whose sub-items
                                    // are its resources; the header and its resources share the
                                    // update title as key.
                                    for (MonthUpdateBean.ContentBean.MonthBean monthBean : bean.getContent().getRecords()) {
                                        MonthUpdateBean.ResourceItem item = new MonthUpdateBean.ResourceItem();

                                        item.setMainTitle(monthBean.getUpdateTitle());
                                        item.key = monthBean.getUpdateTitle();
                                        List<MonthUpdateBean.ResourceItem> list = monthBean.getResourceList();
                                        if (list != null) {
                                            for (MonthUpdateBean.ResourceItem item2 : list) {
                                                if (gridMode) {
                                                    item2.viewType = 2;
                                                } else {
                                                    item2.viewType = 3;
                                                }

                                                // Numbering carries across pages: if page 1 holds
                                                // resources 1 to 5, the first resource of page 2
                                                // gets 6.
                                                item2.setDisplaySeq(nextDisplaySeq);
                                                item2.key = monthBean.getUpdateTitle();
                                                nextDisplaySeq++;
                                            }
                                        }
                                        // A null resource list is stored as it is, which gives a
                                        // header with no children.
                                        item.setSubItems(list);
                                        item.viewType = 1;
                                        monthLists.add(item);
                                    }
                                    // The count and page advance only after a successful parse, so
                                    // a failed page is requested again with the same index on
                                    // retry.
                                    loadedCount += monthLists.size();
                                    pageIndex++;
                                    adapter.addData(monthLists);
                                    adapter.loadMoreComplete();

                                    // Runs after addData so the new decoration is given the rows
                                    // that were just added.
                                    refreshItems(monthLists);
                                } else {
                                    adapter.loadMoreEnd();
                                }
                            } else {
                                adapter.loadMoreFail();
                            }
                        } else {
                            adapter.loadMoreFail();
                            // The error view appears only when the failure text equals this exact
                            // message; other failures only mark load-more as failed.
                            if("无法连接到服务器，请检查网络连接后重试".equals(result)){
                                errorLayout.setVisibility(View.VISIBLE);

                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds a fresh vertical grid manager each time, with 4 columns in grid mode and 3 otherwise.
     * configureGridLayout must run after the field is assigned, because it reads layoutManager.
     */
    private void applyLayoutManager() {
        int spanCount = gridMode ? 4 : 3;
        layoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // 设置网格
        configureGridLayout(spanCount);

    }

    /**
     * Flips the mode and swaps the layout manager, then retags every loaded resource with the view
     * type for the new mode. refreshItems then notifies the adapter, so the rows rebind with the
     * new layouts.
     */
    private void toggleGridMode() {
        gridMode = !gridMode;
        applyLayoutManager();

        List<MonthUpdateBean.ResourceItem> list = adapter.getData();
        if (list != null) {
            for (MonthUpdateBean.ResourceItem item : list) {

                if (item.getSubItems() != null) {
                    // The cast is needed because the sub-items come back as a raw list.
                    for (MonthUpdateBean.ResourceItem item2 : (List<MonthUpdateBean.ResourceItem>) item.getSubItems()) {
                        if (gridMode) {

                            item2.viewType = 2;
                        } else {
                            item2.viewType = 3;
                        }
                    }
                }

            }

        }

        refreshItems(null);


    }

    /**
     * Resets paging, numbering and the list, then fetches page 1 again; it is ignored until the
     * view exists.
     */
    public void reload() {
        if (!viewReady) {
            return;
        }

        pageIndex = 1;
        loadedCount = 0;
        adapter.setNewData(null);
        nextDisplaySeq = 1;

        loadData();

    }

    public void initData() {
        v("");
        loadData();
    }

    /**
     * Wires load-more paging, the navigation bar's hide and show on scroll, and the click
     * handlers. The host activity must be a NewFirstActivity or the casts fail.
     */
    public void bindListeners() {
        adapter.setOnLoadMoreListener(() -> {
            onLoadMore();
        }, recyclerView);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the navigation view is brought back into place whatever
                // its state was.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(true);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);
                // Scrolling down slides the navigation view down by its own height, and scrolling
                // up brings it back. The enabled flag keeps the animation from restarting on every
                // scroll event.
                if (dy > 0 && ((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(false);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());
                } else if (dy < 0 && !((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(true);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                }
            }
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            onItemChildClick(adapter, view, position);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });

    }

    /**
     * Creates the recycler view, the empty adapter and the first decoration, then applies the
     * layout manager last, after the adapter is attached.
     */
    public void initViews() {
        b(R.id.shituView).setOnClickListener(view -> {
            onShituClick(view);
        });
        b(R.id.topLayout).setOnClickListener(view -> {
            onTopLayoutClick(view);
        });
        recyclerView = b(R.id.recycleView);
        b(R.id.scanBtn).setOnClickListener(view -> {
             onScanClick(view);
        });
        b(R.id.seachBtn).setOnClickListener(view -> {
             onSearchClick(view);
        });
        errorLayout=b(R.id.errorLayout);
        d(R.id.retry_btn, view -> {
            onRetryClick(view);
        });
        adapter = new CateAdapter(null);
        recyclerView.setAdapter(adapter);
        itemDecoration = new MonthTitleDecoration(a, null, gridMode, false);
        recyclerView.addItemDecoration(itemDecoration);
        applyLayoutManager();

    }

    private void onRetryClick(View view) {
        loadData();
    }

    private void onSearchClick(View view) {
        ((NewFirstActivity) getActivity()).openSearch();
    }

    private void onScanClick(View view) {
        ((NewFirstActivity) getActivity()).startScanFromMenu(true);
    }

    private static void onTopLayoutClick(View view) {

    }

    private void onShituClick(View view) {
        toggleGridMode();
    }

    /**
     * Drops clicks within 2000 ms of the last accepted one: after a click at 10000, a click at
     * 12000 is dropped and one at 12001 goes through. The time is recorded before the header
     * check, so tapping a header also starts the window.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long time = Calendar.getInstance().getTimeInMillis();
        if (time - lastClickTime > 2000) {
            lastClickTime = time;
        } else {
            return;
        }

        MonthUpdateBean.ResourceItem item = this.adapter.getItem(position);

        if (item.viewType == 1) {
            return;
        }
        // A jump URL takes priority: one starting with "wechat" opens customer service, and any
        // other is opened in a web page with osType=10 and the app version appended as query text.
        if(!TextUtils.isEmpty(item.getJumpUrl())){
            if(item.getJumpUrl().startsWith("wechat")){
                openCustomerService();
            }else{
                startActivity(BannerWebActivity.newIntent(a,item.getJumpUrl()+"?osType=10&appVersion="+CommonUtils.getVersionName(a),-1));
            }
        }else {

        // With no jump URL, the resource is copied into a module-resource object, with null text
        // replaced by empty strings and missing category or catalog ids by -1. It is then opened
        // with a shared-element transition on its image.
        HomeModuleBean.ModuleResourceBean moduleResourceBean = new HomeModuleBean.ModuleResourceBean();
        moduleResourceBean.id = item.getId();
        moduleResourceBean.iconImageUrl = item.getIconImageUrl();
        moduleResourceBean.displaySeq = item.getDisplaySeq();
        moduleResourceBean.name = item.getMainTitle();
        moduleResourceBean.summary = item.getSummary() == null ? "" : item.getSummary();
        moduleResourceBean.level2CategoryName = item.getLevel1CategoryName() == null ? "" : item.getLevel1CategoryName();
        moduleResourceBean.version = item.getVersion() == null ? "" : item.getVersion();
        moduleResourceBean.subTitle = item.getSubTitle() == null ? "" : item.getSubTitle();
        moduleResourceBean.pricingByWeek = item.getCurrentPriceByWeek();
        moduleResourceBean.flagPurchased = item.getPurchase();
        moduleResourceBean.productId = item.getId();
        moduleResourceBean.categoryId = item.getCategoryId() == null ? -1 : item.getCategoryId();
        moduleResourceBean.catalogDetailId = item.getCatalogDetailId() == null ? -1 : item.getCatalogDetailId();
        Pair pair = new Pair<>(view.findViewById(R.id.bgImg), "mainModelImg");
        CommonUtils.openModuleResource(a, moduleResourceBean, pair);
        }

    }

    /**
     * Only the view-mode switch on a header reacts here; convert registers that switch through
     * addOnClickListener.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.shituView) {
            toggleGridMode();
        }
    }

    /**
     * Ends paging once loadedCount reaches totalCount. With a total of 12, a count of 12 ends
     * paging, while a count of 6 fetches the next page.
     */
    private void onLoadMore() {
        if (loadedCount >= totalCount) {
            adapter.loadMoreEnd();
        } else {
            // 加载更多
            loadData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        o(R.layout.fragment_month_update);
        // Read on each view creation; convert uses it to choose which free badge to show.
        jdfChannel = "jdf".equals(CommonUtils.getChannelName());

        initViews();

        initData();
        bindListeners();
        // Set last, so reload only runs once every view and listener is in place.
        viewReady = true;
        return b;
    }

    /**
     * Type 1 is a group header that expands and collapses, type 2 a big-picture resource and type
     * 3 a small-picture resource.
     */
    public class CateAdapter extends BaseMultiItemQuickAdapter<MonthUpdateBean.ResourceItem, BaseViewHolder> {

        private RequestOptions itemSpacing = new RequestOptions();

        public CateAdapter(List<MonthUpdateBean.ResourceItem> data) {
            super(data);

            itemSpacing.centerCrop().transform(new RoundedCornersTransform( 12, 0));
            addItemType(1, R.layout.main_page_category_title_view_month);
            // 加载类型布局
            addItemType(2, R.layout.main_page_category_bigpic_view);
            addItemType(3, R.layout.main_page_category_smallpic_view);
        }



        /**
         * Uses the holder's current adapter position, so the right group toggles even after
         * earlier groups have expanded or collapsed and shifted positions.
         */
        private void toggleExpand(MonthUpdateBean.ResourceItem item, BaseViewHolder helper, View View) {
            if (item.isExpanded()) {
                collapse(helper.getAdapterPosition());
            } else {
                expand(helper.getAdapterPosition());
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, MonthUpdateBean.ResourceItem item) {
            switch (helper.getItemViewType()) {
                case 1:
                    helper.setText(R.id.topViewTitle, item.getMainTitle());
                    // setGone shows a view when its flag is true, so the view-mode switch appears
                    // only on the first header, and the expand and collapse icons swap with the
                    // expanded state.
                    helper.setGone(R.id.shituView, helper.getAdapterPosition() == 0);
                    helper.setBackgroundRes(R.id.shituView, gridMode ? R.drawable.shitu_datu: R.drawable.shitu_tuwen);
                    helper.setGone(R.id.zhankai, item.isExpanded());
                    helper.setGone(R.id.shousuo, !item.isExpanded());
                    helper.addOnClickListener(R.id.shituView);
                    // Header taps go to toggleExpand directly rather than through the adapter's
                    // item click listener.
                    helper.itemView.setOnClickListener((v) -> {
                        toggleExpand(item, helper, v);
                    });

                    break;
                case 2:
                case 3:
                    // Only the big-picture layout shows the remaining purchase time, and its text
                    // is set only when the item is purchased and has an end time.
                    if (2 == helper.getItemViewType()) {
                        helper.setGone(R.id.lefttimeLayout, item.getPurchase());
                        if(item.getPurchase()){
                            if(!TextUtils.isEmpty(item.getEndTime())) {
                                helper.setText(R.id.lefttime, "已购买（剩余" + CommonUtils.getRemainingTimeText(item.getEndTime()) + "）");
                            }
                        }

                    }
                    Glide.with(MonthUpdateFragment.this.getContext())
                            .load(item.getIconImageUrl())
                            .placeholder(R.drawable.grid_default_pic)
                            .into((ImageView) helper.getView(R.id.bgImg));
                    helper.setGone(R.id.titleTextjqqd1,false);
                    // Resources with a jump URL show the plain title; others put the padded
                    // sequence number and a space before it.
                    if(!TextUtils.isEmpty(item.getJumpUrl())){
                        helper.setText(R.id.titleText,item.getMainTitle());
                    }else {
                        helper.setText(R.id.titleText, CommonUtils.padToThreeDigits(item.getDisplaySeq()) + " " + item.getMainTitle());
                    }

                    helper.setGone(R.id.subTitleText, false);
                    helper.setGone(R.id.vipImg, item.getFlagOnlyMemberBuy() != null && item.getFlagOnlyMemberBuy());
                    // The red point shows only when the status is 30.
                    helper.setGone(R.id.redPoint, item.getStatus()==30);

                    // A weekly price of 0 shows a free badge, and the channel picks which one:
                    // jdfFreeImg on the jdf channel and freeImg everywhere else.
                    helper.setGone(R.id.freeImg, !jdfChannel && item.getCurrentPriceByWeek() == 0);
                    helper.setGone(R.id.jdfFreeImg, jdfChannel && item.getCurrentPriceByWeek() == 0);
                    break;

            }


        }

    }

}
