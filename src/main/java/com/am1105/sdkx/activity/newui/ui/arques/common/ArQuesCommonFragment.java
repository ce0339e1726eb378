/*
 * Shows question-bank category items in a grid, grouped under level-one category names, with a
 * three-level filter panel (category, term, chapter) drawn over the list. Subclasses supply the
 * title and category type. loadData waits until the fragment is visible, its activity is created
 * and no request has been made yet. It then observes QuestionBankViewModel's result, rebuilds the
 * filter data and categoryMap, and calls bindList. bindList turns categoryMap into sorted adapter
 * rows and rebuilds the grid layout. The panel's confirm button narrows the first content map into
 * categoryMap, and scrolling or opening the panel slides the host NewFirstActivity's nav view away
 * or back.
 */
package com.am1105.sdkx.activity.newui.ui.arques.common;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.ui.mellelor.MelleLorFragment;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import androidx.core.util.Pair;
import app.home.CategoryTitleDecoration;
import tracker.ExposureTracker;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import util.Logger;
import app.common.ResponseParser;
import app.common.CommonUtils;
import app.questionbank.QuestionBankViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;

//刷题公用界面，标题和类型由子类提供
public abstract class ArQuesCommonFragment extends BaseFragment {
    /**
     * Used as the filter panel's heading, as the subject id passed to the view model, and in
     * logging.
     */
    protected abstract String getTitle();

    /**
     * Passed to the view model as its category id in loadData.
     */
    protected abstract int getCategoryType();

    /**
     * A pull on this layout calls viewModel.loadYears; the LiveData observer in loadData calls
     * finishRefresh when a result arrives.
     */
    private SmartRefreshLayout refreshLayout;
    // 是否显示大图
    private boolean bigPicMode = true;

    /**
     * loadData needs all three of these flags in the right state: userVisible and activityCreated
     * true, dataRequested false.
     */
    protected boolean userVisible;//界面对用户是否是可见的
    /**
     * Reset in onDestroyView, so a recreated view may observe and request again.
     */
    private boolean dataRequested;//是否已请求过数据
    private boolean activityCreated;//onActivityCreated是否已执行
    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance in every bindList call; the span lookup reads this field, so it
     * must be assigned before setupSpanLookup runs.
     */
    GridLayoutManager layoutManager;
    /**
     * Removed and re-created in bindList, and added back only for non-prepared data, so
     * placeholder lists show no category decoration.
     */
    CategoryTitleDecoration itemDecoration;
    private CateAdapter cateAdapter;

    /**
     * Grid adapter with two row layouts: type 1 is the title and filter row, type 2 is a
     * big-picture card.
     */
    public class CateAdapter extends BaseMultiItemQuickAdapter<MelleLorCategoryBean.CategoryItemRes, BaseViewHolder> {

        public CateAdapter(List<MelleLorCategoryBean.CategoryItemRes> data) {
            super(data);
            //多type布局
            addItemType(1, R.layout.main_page_category_title_view);
            addItemType(2, R.layout.main_page_category_bigpic_view);
        }

        @Override
        protected void convert(BaseViewHolder helper, MelleLorCategoryBean.CategoryItemRes item) {
            // One ExposureTracker is kept per view holder as its associated object. Rebinding a
            // recycled holder therefore stops and restarts the same tracker instead of creating
            // another.
            ExposureTracker exposureTracker = (ExposureTracker) helper.getAssociatedObject();
            if(exposureTracker==null){
                exposureTracker = new ExposureTracker();
                helper.setAssociatedObject(exposureTracker);
            }
            switch (helper.getItemViewType()) {
                case 1:
                    // BaseViewHolder.setGone shows the view when passed true and hides it when
                    // passed false.
                    helper.setGone(R.id.topViewTitle, false);
                    helper.setGone(R.id.line, false);
                    helper.setGone(R.id.shituView, false);
                    // The filter entry views are shown only on the row at adapter position 0.
                    helper.setGone(R.id.shaixuanView, helper.getAdapterPosition()==0);
                    helper.setGone(R.id.shaixuanTextView, helper.getAdapterPosition()==0);
                    // This runs after the earlier hide of the same view, so the divider ends up
                    // visible only at position 0.
                    helper.setGone(R.id.line, helper.getAdapterPosition()==0);
                    helper.addOnClickListener(R.id.shituView);
                    helper.addOnClickListener(R.id.shaixuanView);
                    helper.addOnClickListener(R.id.shaixuanTextView);
                    // Exposure tracking of the title runs only while the list holds prepared
                    // (asset) rows; real data stops it.
                    if (item.isPrepared) {
                        exposureTracker.stop();
                        exposureTracker.add(helper.getView(R.id.topViewTitle));
                        exposureTracker.start();
                    } else {
                        exposureTracker.stop();
                    }
                    break;
                case 2:
                    //绑定大图视图数据
                    if (item.purchase) {//已经购买的
                        // Purchased items show the remaining-time layout. The text is filled only
                        // when endTime is non-empty.
                        helper.setGone(R.id.lefttimeLayout, true);
                        if (!TextUtils.isEmpty(item.endTime)) {
                            String tips = "已购买（剩余" + CommonUtils.getRemainingTimeText(item.endTime)+"）";
                            helper.setText(R.id.lefttime, tips);
                        }
                    } else {
                        helper.setGone(R.id.lefttimeLayout, false);
                    }
                    //图片
                    if (!item.isPrepared) {
                        Glide.with(ArQuesCommonFragment.this.getContext()).load(item.iconImageUrl).placeholder(R.drawable.grid_default_pic)
                                .into((ImageView) helper.getView(R.id.bgImg));
                    } else {
                        Glide.with(ArQuesCommonFragment.this.getContext()).load(R.drawable.grid_default_pic_gray)
                                .into((ImageView) helper.getView(R.id.bgImg));
                    }
                    //知识持续更新(隐藏标题)
                    helper.setGone(R.id.titleTextjqqd1, item.jqqdFlag);
                    //标题
                    if (item.jqqdFlag) {
                        // Titles are set to an empty string rather than left alone, because a
                        // recycled holder would otherwise keep the previous item's text.
                        helper.setText(R.id.titleText, "");
                    } else {
                        helper.setText(R.id.titleText, item.mainTitle);
                    }
                    //副标题
                    if (item.jqqdFlag) {
                        helper.setText(R.id.subTitleText, "");
                    } else {
                        helper.setText(R.id.subTitleText, item.questionFrom);
                    }
                    // Same exposure rule as the title row, but it tracks the title, subtitle and
                    // image of the card.
                    if (item.isPrepared) {
                        exposureTracker.stop();
                        exposureTracker.add(helper.getView(R.id.titleText), helper.getView(R.id.subTitleText),
                                helper.getView(R.id.bgImg));
                        exposureTracker.start();
                    } else {
                        exposureTracker.stop();
                    }
                    break;
            }
        }
    }

    /**
     * Called from onCreateView after initViews, because it uses recyclerView, refreshLayout and
     * the filter views those lookups assign.
     */
    public void initList() {
        // Four columns match big-picture mode; bindList later rebuilds the manager with the span
        // count it computes.
        layoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        cateAdapter = new CateAdapter(null);
        recyclerView.setAdapter(cateAdapter);
        itemDecoration = new CategoryTitleDecoration(getActivity(), null, bigPicMode, true);
        recyclerView.addItemDecoration(itemDecoration);
        // Inflated against the recycler's parent without attaching it, so it gets layout params
        // but is placed by the adapter as its empty view.
        cateAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_no_data, (ViewGroup) recyclerView.getParent(), false));
        setupSpanLookup(4);
        // Scrolling down slides the nav view away by its own height. Scrolling up, or stopping,
        // slides it back unless the filter overlay is visible. The overlay owns the nav state
        // while open.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Restoring on idle brings the nav back after any scroll ends, even one that only
                // went down.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int curNavVisibility = filterView.getVisibility();
                    if (curNavVisibility != View.VISIBLE) {
                        ((NewFirstActivity) getActivity()).setNavEnabled(true);
                        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The isNavEnabled check makes each direction animate once. Continued scrolling by
                // dy=5 per frame triggers only one hide.
                if (dy > 0 && ((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(false);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());
                } else if (dy < 0 && !((NewFirstActivity) getActivity()).isNavEnabled()) {
                    int curNavVisibility = filterView.getVisibility();
                    if (curNavVisibility != View.VISIBLE) {
                        ((NewFirstActivity) getActivity()).setNavEnabled(true);
                        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                    }
                }
            }
        });
        // Only the two filter entry views react here; shituView is registered for clicks but has
        // no branch.
        cateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.log("click:" + view.getId());
                if (view.getId() == R.id.shaixuanView || view.getId()==R.id.shaixuanTextView) {
                    showFilterPanel();
                }
            }
        });
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //限制重复点击
                long newTime = Calendar.getInstance().getTimeInMillis();
                long dif = newTime - lastClickTime;
                if (dif > 2000) {
                    lastClickTime = newTime;
                } else {
                    return;
                }
                // position indexes the adapter's current data, which bindList last set.
                MelleLorCategoryBean.CategoryItemRes data = (MelleLorCategoryBean.CategoryItemRes) adapter.getData().get(position);
                // Items flagged jqqdFlag only show a message and never open a page.
                if (data.jqqdFlag) {//敬请期待
                    ((BaseActivity) getActivity()).h0("知识持续更新中，敬请期待！");
                    return;
                }
                // Rows of type 1 (title) and 4 are not clickable. Every other item is converted
                // into a ModuleResourceBean and opened with a shared-element transition from its
                // bgImg, named "mainModelImg".
                int viewType = data.viewType;
                switch (viewType) {
                    case 1://标题
                    case 4:
                        break;
                    default:
                        HomeModuleBean.ModuleResourceBean resource = new HomeModuleBean.ModuleResourceBean();
                        resource.parse(data);
                        CommonUtils.startItemActivity(getActivity(), resource, new Pair<>(view.findViewById(R.id.bgImg), "mainModelImg"));
                        break;
                }
            }
        });
        refreshLayout.setEnableRefresh(true);
        // Builds the three filter adapters; it needs the filter views bound in initViews.
        initFilterAdapters();

        //有本地数据时先以占位样式显示列表
        String content = CommonUtils.readAssetText(getContext(), "mellelor");
        if(!TextUtils.isEmpty(content)){
            MelleLorCategoryBean ressss = ResponseParser.parseCategoryMap(content, null);
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> resssss = ressss.content.get(0);
            Map<String,List<MelleLorCategoryBean.CategoryItemRes>> resssss1 = new LinkedHashMap<>();
            categoryMap = resssss;
            // Prepared rows render the grey image and skip the decoration; loadData's observer
            // later rebinds with isPrepared false.
            bindList(null, true);
        }
    }

    /**
     * If set, it is told true when the filter panel opens and false when it closes.
     */
    private MelleLorFragment.ContentSwitchListener melleLorCallback;

    /**
     * The full-screen filter overlay. Tapping it closes the panel, and while it is visible the
     * scroll listener will not bring the nav back.
     */
    private RelativeLayout filterView;
    /**
     * Given an empty click handler, so taps on the panel body are consumed as clicks by this view.
     */
    private LinearLayout filterLayout;
    private TextView level2Title;
    private TextView level3Title;
    private View level3Gap;
    private TextView cateTitle;
    private RecyclerView recyclerLevel1;
    private RecyclerView recyclerLevel2;
    private RecyclerView recyclerLevel3;
    private level1Adapter adapterLevel1;
    private level1Adapter adapterLevel2;
    private level1Adapter adapterLevel3;
    /**
     * Backs adapterLevel1 as the same list instance, which is why the observer mutates it in place
     * and then notifies the adapter.
     */
    private List<FilterItem> level1Items = new ArrayList<>();
    private List<FilterItem> level2Items = new ArrayList<>();
    private List<FilterItem> level3Items = new ArrayList<>();
    /**
     * Maps each level-one category name to its term entries, built in the observer from
     * consecutive distinct terms.
     */
    private LinkedHashMap<String, List<FilterItem>> level2Map;
    /**
     * The three committed selections, written only by the confirm button; an empty string means
     * that level was not chosen. showFilterPanel restores the panel from them.
     */
    private String selectedLevel1;
    private String selectedLevel2;
    private String selectedLevel3;
    /**
     * What bindList renders: each key becomes the tagName of the items under it.
     */
    private LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> categoryMap;

    /**
     * One filter chip. selected drives its colours in level1Adapter.convert and is kept in step by
     * selectPosition.
     */
    public class FilterItem {
        public String name;
        public boolean selected;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        Logger.log("onActivityCreated : " + getTitle());
        loadData();
    }

    private QuestionBankViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        o(R.layout.ar_ques_common_fragment);
        initViews();
        initList();
        initExtra();
        return b;
    }

    /**
     * Empty hook for subclasses, run after the list is set up.
     */
    public void initExtra() {

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the next view instance request data again.
        dataRequested = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadData();
        } else {
            userVisible = false;
        }
    }

    public void initViews() {
        recyclerView = g(R.id.recycleview);
        refreshLayout = g(R.id.refreshLayout);
        filterLayout = g(R.id.shaixuanLayout);
        filterView = g(R.id.shaixuanView);
        TextView level1Title = g(R.id.level1Title);
        level2Title = g(R.id.level2Title);
        level3Title = g(R.id.level3Title);
        level3Gap = g(R.id.level3Gap);
        cateTitle = g(R.id.CateTitle);
        recyclerLevel1 = g(R.id.recycleview1);
        recyclerLevel2 = g(R.id.recycleview2);
        recyclerLevel3 = g(R.id.recycleview3);

        // Clears chip flags on level one and the selection index of all three adapters, then hides
        // levels two and three. The committed selectedLevel values stay until confirm is pressed.
        g(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(FilterItem item:level1Items){
                    item.selected= false;
                }
                adapterLevel1.notifyDataSetChanged();
                adapterLevel1.clearSelection();
                adapterLevel2.clearSelection();
                adapterLevel3.clearSelection();
                level2Title.setVisibility(View.GONE);
                recyclerLevel2.setVisibility(View.GONE);
                level3Title.setVisibility(View.GONE);
                level3Gap.setVisibility(View.GONE);
                recyclerLevel3.setVisibility(View.GONE);
            }
        });

        // An empty click handler, which marks the top layout clickable so it consumes taps.
        g(R.id.topLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        g(R.id.shaixuanView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPanel();
            }
        });

        g(R.id.shaixuanTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPanel();
            }
        });

        // Commits the chips chosen in the panel and rebuilds categoryMap from the first content
        // map of the view model's current result.
        g(R.id.quedingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedLevel1 = adapterLevel1.getSelectedText();
                selectedLevel2 = adapterLevel2.getSelectedText();
                selectedLevel3 = adapterLevel3.getSelectedText();
                // Does nothing until category data has been delivered to the view model; filtering
                // always works on the first map of content.
                MelleLorCategoryBean bean = viewModel.getResultData().getValue();
                if (bean == null) {
                    return;
                }
                // Filtering narrows step by step. With level one "A" and term "T1", categoryMap
                // becomes {"A": items of A whose term is "T1"}. Adding a chapter also requires
                // chapterName to match. With only "A", the whole A list is kept. With nothing
                // chosen, the whole first map is restored.
                if(!TextUtils.isEmpty(selectedLevel1)){
                    if(!TextUtils.isEmpty(selectedLevel2)){
                        if(!TextUtils.isEmpty(selectedLevel3)){
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedLevel1);
                            List<MelleLorCategoryBean.CategoryItemRes> reslevel2 = new ArrayList<>();
                            categoryMap = new LinkedHashMap<>();
                            MelleLorCategoryBean.CategoryItemRes item;
                            List<MelleLorCategoryBean.CategoryItemRes> l1 = new ArrayList<>();
                            for(int i=0;i<list.size();i++){
                                item = list.get(i);
                                if(item.term.equals(selectedLevel2)&&item.chapterName.equals(selectedLevel3)){
                                    l1.add(item);
                                }
                            }
                            categoryMap.put(selectedLevel1,l1);
                        }else{
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedLevel1);
                            List<MelleLorCategoryBean.CategoryItemRes> reslevel2 = new ArrayList<>();
                            categoryMap = new LinkedHashMap<>();
                            MelleLorCategoryBean.CategoryItemRes item;
                            List<MelleLorCategoryBean.CategoryItemRes> l1 = new ArrayList<>();
                            for(int i=0;i<list.size();i++){
                                item = list.get(i);
                                if(item.term.equals(selectedLevel2)){
                                    l1.add(item);
                                }
                            }
                            categoryMap.put(selectedLevel1,l1);
                        }
                    }else{
                        List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedLevel1);
                        List<MelleLorCategoryBean.CategoryItemRes> reslevel2 = new ArrayList<>();
                        categoryMap = new LinkedHashMap<>();
                        categoryMap.put(selectedLevel1,list);
                    }
                }else{
                    LinkedHashMap<String,List<MelleLorCategoryBean.CategoryItemRes>> result = bean.content.get(0);
                    categoryMap = result;
                }
                // Renders the filtered map as real (non-prepared) rows with decoration; the panel
                // itself stays open.
                refreshData(null);
            }
        });

        // Starts hidden so the scroll listener can bring the nav back.
        filterView.setVisibility(View.GONE);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterPanel();
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The observer registered in loadData receives the result and ends the refresh.
                viewModel.loadYears();
            }
        });
    }

    /**
     * Hides the overlay and slides the nav back to its resting position.
     */
    private void hideFilterPanel() {
        filterView.setVisibility(View.GONE);
        ((NewFirstActivity) getActivity()).setNavEnabled(true);
        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
        if (melleLorCallback != null) {
            melleLorCallback.onSwitch(false);
        }
    }

    /**
     * Opens the overlay and sets the chips to the last committed selections, not to unconfirmed
     * taps. For example, with "A" and "T1" committed and no chapter, A is marked and
     * fillLevel2("A") shows the terms with T1 marked. With a chapter committed, fillLevel3 is
     * called for the pair instead.
     */
    private void showFilterPanel() {
        ((NewFirstActivity) getActivity()).setNavEnabled(false);
        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());
        filterView.setVisibility(View.VISIBLE);
        if (melleLorCallback != null) {
            melleLorCallback.onSwitch(true);
        }

        // Walks level one so exactly the committed name is flagged and its adapter index selected.
        if (!TextUtils.isEmpty(selectedLevel1)) {
            for(int i=0;i<level1Items.size();i++){
                FilterItem item = level1Items.get(i);
                if(item.name.equals(selectedLevel1)){
                    adapterLevel1.selectPosition(i);
                    item.selected = true;
                }else{
                    item.selected = false;
                }
            }
            adapterLevel1.notifyDataSetChanged();
            if (!TextUtils.isEmpty(selectedLevel2)) {
                if(TextUtils.isEmpty(selectedLevel3)){
                    fillLevel2(selectedLevel1);
                }else{
                    fillLevel3(selectedLevel1,selectedLevel2);
                }
            }else{
                level2Title.setVisibility(View.GONE);
                recyclerLevel2.setVisibility(View.GONE);
                level3Title.setVisibility(View.GONE);
                level3Gap.setVisibility(View.GONE);
                recyclerLevel3.setVisibility(View.GONE);
            }
        } else {
            // Nothing committed: every level-one chip is unflagged and the lower levels are
            // hidden.
            for(FilterItem item:level1Items){
                item.selected= false;
            }
            adapterLevel1.notifyDataSetChanged();
            level2Title.setVisibility(View.GONE);
            recyclerLevel2.setVisibility(View.GONE);
            level3Title.setVisibility(View.GONE);
            level3Gap.setVisibility(View.GONE);
            recyclerLevel3.setVisibility(View.GONE);
        }
    }

    /**
     * Always binds as non-prepared, so the decoration is added and real images load.
     */
    public void refreshData(ImageView shareImg) {
        bindList(shareImg, false);
    }

    /**
     * Title rows (type 1) and type 4 rows span the whole width, and so does any row while the data
     * is null or empty, so the empty view is full width. With span count 4, a title takes 4 spans
     * and each card takes 1, giving four cards per row.
     */
    private GridLayoutManager setupSpanLookup(int spanCount) {
        layoutManager.setSpanCount(spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return cateAdapter.getItemViewType(position) == 1 || cateAdapter.getItemViewType(position) == 4 || cateAdapter.getData() == null || cateAdapter.getData().size() == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        return layoutManager;
    }

    /**
     * Flattens categoryMap into adapter rows, adds a title row, sorts the rows, then swaps in a
     * new layout manager and decoration.
     */
    public void bindList(ImageView shareImg, boolean isPrepared) {
        // bigPicMode is true here, so four columns are used.
        int curSpanCount = bigPicMode ? 4 : 3;
        List<MelleLorCategoryBean.CategoryItemRes> curItems = new ArrayList<>();
        // Items are collected in the map's insertion order; the sort below decides the final
        // order.
        for (String title : categoryMap.keySet()) {
            List<MelleLorCategoryBean.CategoryItemRes> list = categoryMap.get(title);
            MelleLorCategoryBean.CategoryItemRes item;
            for (int i = 0; i < list.size(); i++) {
                item = list.get(i);
                // Big-picture mode forces every item onto the card layout, whatever type it had.
                if (bigPicMode) {
                    item.viewType = 2;
                }
                item.tagName = title;
                item.isPrepared = isPrepared;
                curItems.add(item);
            }
        }
        // The title row is added only when there are items, so an empty map leaves the adapter
        // empty and its empty view shows.
        if (curItems.size() > 0) {
            MelleLorCategoryBean.CategoryItemRes item = new MelleLorCategoryBean.CategoryItemRes();
            item.viewType = 1;//最大的sort号，排到最后
            item.displaySeq = Integer.MAX_VALUE;
            item.isPrepared = isPrepared;
            curItems.add(item);
        }
        Collections.sort(curItems);
        // The old decoration is removed before the data changes. For prepared data none is added
        // back.
        recyclerView.removeItemDecoration(itemDecoration);
        cateAdapter.setNewData(curItems);
        cateAdapter.notifyDataSetChanged();
        // The new manager is assigned to the field before setupSpanLookup, which reads it.
        layoutManager = new GridLayoutManager(getContext(), curSpanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (!isPrepared) {
            itemDecoration = new CategoryTitleDecoration(getActivity(), null, bigPicMode, true);
            recyclerView.addItemDecoration(itemDecoration);
            // The decoration gets the same sorted list the adapter shows.
            itemDecoration.setItems(curItems);
        }
        setupSpanLookup(curSpanCount);
        // Posted so item decorations are recomputed after the pending layout pass with the new
        // data and manager.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.invalidateItemDecorations();
            }
        });
    }

    /**
     * Time of the last accepted item click, used by the 2000 ms throttle.
     */
    private long lastClickTime = 0;

    /**
     * Builds the three filter lists, with levels one and two in two columns and level three in
     * one. A level-one tap refills level two. A level-two tap fills level three using the current
     * level-one chip. A level-three tap only marks its chip.
     */
    private void initFilterAdapters() {
        cateTitle.setText(getTitle());
        level2Title.setVisibility(View.GONE);
        recyclerLevel2.setVisibility(View.GONE);
        level3Title.setVisibility(View.GONE);
        level3Gap.setVisibility(View.GONE);
        recyclerLevel3.setVisibility(View.GONE);
        adapterLevel1 = new level1Adapter(R.layout.itemview_shaixuanitem, level1Items);
        adapterLevel2 = new level1Adapter(R.layout.itemview_shaixuanitem, level2Items);
        adapterLevel3 = new level1Adapter(R.layout.itemview_shaixuanitem, level3Items);
        setupRecycler(2, recyclerLevel1, adapterLevel1);
        setupRecycler(2, recyclerLevel2, adapterLevel2);
        setupRecycler(1, recyclerLevel3, adapterLevel3);
        adapterLevel1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterLevel1.selectPosition(position);
                fillLevel2(adapterLevel1.getSelectedText());
            }
        });
        adapterLevel2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterLevel2.selectPosition(position);
                fillLevel3(adapterLevel1.getSelectedText(),adapterLevel2.getSelectedText());
            }
        });
        adapterLevel3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                adapterLevel3.selectPosition(position);
            }
        });
    }

    /**
     * Shows the terms for a category and hides level three. The chip matching the committed
     * selectedLevel2 is marked, not any chip just tapped.
     */
    private void fillLevel2(String category){
        level2Title.setVisibility(View.VISIBLE);
        recyclerLevel2.setVisibility(View.VISIBLE);
        level3Title.setVisibility(View.GONE);
        level3Gap.setVisibility(View.GONE);
        recyclerLevel3.setVisibility(View.GONE);
        List<FilterItem> newItems = level2Map.get(category);
        // The selection index is cleared before the data swap. selectPosition would otherwise
        // unflag an index taken from the previous list, which may not exist in the new one.
        adapterLevel2.clearSelection();
        adapterLevel2.setNewData(newItems);
        FilterItem item;
        for (int i = 0; i < newItems.size(); i++) {
            item = newItems.get(i);
            if(item.name.equals(selectedLevel2)){
                adapterLevel2.selectPosition(i);
                item.selected = true;
            }else{
                item.selected = false;
            }
        }
        adapterLevel2.notifyDataSetChanged();
    }

    /**
     * Builds the chapter chips for one category and term from the view model's first content map.
     */
    private void fillLevel3(String category,String level2){
        level3Title.setVisibility(View.VISIBLE);
        level3Gap.setVisibility(View.VISIBLE);
        recyclerLevel3.setVisibility(View.VISIBLE);
        List<FilterItem> l3Tags = new ArrayList<>();
        List<MelleLorCategoryBean.CategoryItemRes> list = viewModel.getResultData().getValue().content.get(0).get(category);
        List<MelleLorCategoryBean.CategoryItemRes> reslevel2 = new ArrayList<>();
        MelleLorCategoryBean.CategoryItemRes item;
        // Keeps only items whose term equals level2, in their original order.
        for(int i=0;i<list.size();i++){
            item = list.get(i);
            if(item.term.equals(level2)){
                reslevel2.add(item);
            }
        }
        FilterItem item1;
        // Only consecutive repeats are merged. Chapters [c1, c1, c2, c1] give chips c1, c2, c1.
        for(int i=0;i<reslevel2.size();i++){
            item = reslevel2.get(i);
            if(i==0){
                item1 = new FilterItem();
                item1.selected = false;
                item1.name = item.chapterName;
                l3Tags.add(item1);
                continue;
            }
            if(!reslevel2.get(i-1).chapterName.equals(item.chapterName)){
                item1 = new FilterItem();
                item1.selected = false;
                item1.name = item.chapterName;
                l3Tags.add(item1);
            }
        }
        // Every new chip is unflagged, so level1Adapter.setNewData clears the old selection index
        // before the committed chapter is marked below.
        adapterLevel3.setNewData(l3Tags);
        for (int i = 0; i < l3Tags.size(); i++) {
            item1 = l3Tags.get(i);
            if(item1.name.equals(selectedLevel3)){
                adapterLevel3.selectPosition(i);
                item1.selected = true;
            }else{
                item1.selected = false;
            }
        }
        adapterLevel3.notifyDataSetChanged();
    }


    /**
     * Single-choice chip adapter. selectedPosition indexes the current data, and each chip's
     * selected flag sets its colours.
     */
    public class level1Adapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

        public level1Adapter(int layoutResId, @Nullable List<FilterItem> data) {
            super(layoutResId, data);
        }

        /**
         * Index of the selected chip in getData(), or -1 when none is selected.
         */
        private int selectedPosition = -1; // -1 表示无选中
        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            // The chip's text is shown in the view with id bgImg.
            helper.setText(R.id.bgImg, item.name);
            if(item.selected){
                helper.setBackgroundColor(R.id.bgImg, Color.parseColor("#DEEEFF"));
                helper.setTextColor(R.id.bgImg, Color.parseColor("#1085FF"));
            }else {
                helper.setBackgroundColor(R.id.bgImg, Color.parseColor("#F5F5F5"));
                helper.setTextColor(R.id.bgImg, Color.parseColor("#AAAAAA"));
            }
        }

        public void clearSelection() {
            selectedPosition = -1;
        }

        /**
         * Returns an empty string when nothing is selected, which callers test with
         * TextUtils.isEmpty as "level not chosen".
         */
        public String getSelectedText() {
            if (selectedPosition < 0) {
                return "";
            }
            return getData().get(selectedPosition).name;
        }

        /**
         * Unflags and redraws the previous chip, then flags and redraws the new one; position must
         * be a valid index in the current data.
         */
        public void selectPosition(int position) {
            if(selectedPosition>=0){
                getData().get(selectedPosition).selected = false;
                notifyItemChanged(selectedPosition);
            }
            getData().get(position).selected = true;
            notifyItemChanged(position);
            selectedPosition = position;
        }

        @Override
        public void setNewData(@Nullable List<FilterItem> data) {
            super.setNewData(data);
            boolean clear = true;
            for(FilterItem item : data){
                if(item.selected){
                    clear = false;
                }
            }
            if(clear){
                clearSelection();
            }
        }
    }

    /**
     * Gives a filter list a vertical grid with the given column count and attaches its adapter.
     */
    private void setupRecycler(int spantCount, RecyclerView view, level1Adapter adapter) {
        GridLayoutManager manager =new GridLayoutManager(getContext(),spantCount,GridLayoutManager.VERTICAL,false) ;
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
    }

    /**
     * Runs once per view lifetime, after the guard passes. It marks the request, configures a
     * fragment-scoped view model and observes its result, then starts the refresh.
     */
    public void loadData() {
        if (!userVisible || dataRequested || !activityCreated) {
            return;
        }
        // Set before observing, so a second visibility change during loading does not register
        // another observer.
        dataRequested = true;
        viewModel = ViewModelProviders.of(this).get(QuestionBankViewModel.class);
        viewModel.setSubjectId(getTitle());
        viewModel.setCategoryId(getCategoryType());
        viewModel.getResultData().observe(this, new Observer<MelleLorCategoryBean>() {
            @Override
            public void onChanged(MelleLorCategoryBean bean) {
                // The refresh spinner is stopped on both the empty and the filled path.
                refreshLayout.finishRefresh();
                // Null or empty results clear categoryMap and bind an empty list, so the adapter's
                // empty view replaces any asset placeholders.
                if(bean==null||bean.content==null||bean.content.size()<1){
                    y("没有获取到数据...");
                    categoryMap = new LinkedHashMap<>();
                    bindList(null, false);
                    return;
                }
                LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> result = new LinkedHashMap<>();
                List<MelleLorCategoryBean.CategoryItemRes> allDatas = new ArrayList<>();
                List<MelleLorCategoryBean.CategoryItemRes> itemList;
                // Filter data is rebuilt from scratch on each delivery.
                level2Map = new LinkedHashMap<>();
                level1Items.clear();
                FilterItem item;
                // Filter chips come from every content map, so a category present in two maps gets
                // two level-one chips; the grid itself uses only the first map.
                for (int i = 0; i < bean.content.size(); i++) {
                    Map<String, List<MelleLorCategoryBean.CategoryItemRes>> map = bean.content.get(i);
                    for (String category : map.keySet()) {
                        item = new FilterItem();
                        item.selected = false;
                        item.name = category;
                        level1Items.add(item);
                        itemList = map.get(category);
                        level2Items = new ArrayList<>();
                        level3Items = new ArrayList<>();
                        for (int j = 0; j < itemList.size(); j++) {
                            MelleLorCategoryBean.CategoryItemRes curItem = itemList.get(j);
                            // Level-two terms merge only consecutive repeats. Terms [T1, T1, T2,
                            // T1] give T1, T2, T1, and an item whose predecessor has a null term
                            // adds no entry.
                            if(j==0){
                                FilterItem item1 = new FilterItem();
                                item1.selected = false;
                                item1.name = curItem.term;
                                level2Items.add(item1);
                            }else{
                                if(itemList.get(j-1).term!=null&&
                                        !itemList.get(j-1).term.equals(curItem.term)){
                                    FilterItem item1 = new FilterItem();
                                    item1.selected = false;
                                    item1.name = curItem.term;
                                    level2Items.add(item1);
                                }
                            }
                            // Items are marked as cards and tagged with their category here, as
                            // bindList also does.
                            curItem.viewType = 2;
                            curItem.tagName = category;
                            allDatas.add(curItem);
                        }
                        level2Map.put(category,level2Items);
                    }
                }
                // The map built above is discarded; the grid shows the first content map as-is.
                result = bean.content.get(0);
                categoryMap = result;
                // level1Items was changed in place and is the same list object adapterLevel1
                // holds, so notifying it is enough.
                adapterLevel1.notifyDataSetChanged();
                // Rebinds as real data, replacing the asset-based prepared rows.
                refreshData(null);
            }
        });
        // Starts the refresh animation, which fires the OnRefreshListener from initViews and so
        // calls loadYears.
        refreshLayout.autoRefresh();
    }
}
