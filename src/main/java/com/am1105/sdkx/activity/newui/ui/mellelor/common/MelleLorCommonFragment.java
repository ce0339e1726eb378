/*
 * Shows a category's resources as a pull-to-refresh grid of expandable title groups, with a filter
 * panel of up to three levels and a button that opens customer-service chat. Subclasses supply the
 * category and detail keys. loadData registers an observer on MelleLorCategoryViewModel once the
 * fragment is visible and its activity is created; each result rebuilds contentMap, the level-1
 * filter items and sectionMap. applyList flattens contentMap into CateAdapter rows, four columns
 * in big-picture mode or three in small-picture mode. Scrolling and the filter panel slide the
 * host NewFirstActivity's navigation view out and back.
 */
package com.am1105.sdkx.activity.newui.ui.mellelor.common;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.KefuActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.ui.mellelor.MelleLorFragment;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import util.Logger;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.mellelor.MelleLorCategoryViewModel;
import app.home.CategoryTitleDecoration;
import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import tracker.ExposureTracker;

import com.bumptech.glide.request.RequestOptions;

import androidx.core.util.Pair;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.observer.UserInfoBean;

/**
 * AR资源分类列表的公共碎片
 */
public abstract class MelleLorCommonFragment extends BaseFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Replaced on each non-preparing applyList; the old one must be removed first or several
     * decorations would stack on the list.
     */
    CategoryTitleDecoration itemDecoration;
    private CateAdapter cateAdapter;
    /**
     * Mirrors the user-visible hint and is one of the three conditions loadData needs before it
     * fetches.
     */
    protected boolean userVisible;
    /**
     * Set before the first fetch so loadData registers its observer only once. Cleared by
     * onDestroyView and by refreshData when hidden, which lets loadData run again.
     */
    private boolean dataLoaded = false;
    /**
     * onActivityCreated sets this and then calls loadData, so whichever of this and the visible
     * hint comes last starts the first load.
     */
    private boolean activityCreated = false;
    /**
     * Guards refreshData and updateUserInfo against running before onCreateView has looked up the
     * views they touch.
     */
    private boolean viewCreated = false;
    /**
     * Toggled by the shituView controls: true gives four-column big-picture rows (viewType 2),
     * false gives three-column small-picture rows (viewType 3) with chapter header rows.
     */
    private boolean bigPicMode = true;
    /**
     * applyList swaps in a new instance each time; setupGridLayout always configures whichever
     * instance is current.
     */
    GridLayoutManager gridLayoutManager;
    private LinearLayout filterLayout;
    private RelativeLayout filterView;
    private ImageView kefuBtn;
    /**
     * True only when CommonUtils.getChannelName() returns "jdf". It hides the customer-service
     * button and picks which of the two free badges a grid cell shows.
     */
    private boolean isJdf;
    /**
     * Drives the filter-panel titles, the button-hiding check against member names, and the skip
     * of level 2/3 panels and subtitles for "科普".
     */
    protected abstract String getCategoryKey();
    protected abstract String getDetailKey();
    /**
     * Notified with true when the filter panel opens and false when it closes. It must be set
     * before either happens, because both call it without a null check.
     */
    private MelleLorFragment.ContentSwitchListener switchListener;
    /**
     * Navigation view Y captured in onCreateView before any slide animation; it is restored before
     * a detail screen opens.
     */
    private float navOriginY;
    /**
     * One adapter per filter level: level 1 lists the top-level content keys, level 2 lists
     * chapters, level 3 lists units.
     */
    private level1Adapter adapter1;
    private level1Adapter adapter2;
    private level1Adapter adapter3;
    private RecyclerView level1Recycler;
    private RecyclerView level2Recycler;
    private RecyclerView level3Recycler;
    private TextView level1Title;
    private TextView level2Title;
    private TextView level3Title;
    private TextView cateTitle;
    private View level3Gap;
    /**
     * Key-to-items map that applyList renders. It is either the first content map of the result or
     * a one-key map narrowed by the confirmed filter.
     */
    private LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> contentMap;
    /**
     * The last confirmed filter choices. An empty string means nothing was chosen at that level.
     * showFilter uses them to restore the panel when it reopens.
     */
    private String selectedCategory;
    private String selectedLevel2;
    private String selectedLevel3;
    /**
     * For each level-1 key, its unit list if any item of that key has a unit name, otherwise its
     * chapter list. Each list holds names with consecutive duplicates collapsed.
     */
    private LinkedHashMap<String, List<FilterItem>> sectionMap;

    /**
     * adapter1 keeps this same list object, so loadData clears and refills it in place.
     * level2Items and level3Items are reassigned in loadData, so adapter2 and adapter3 only show
     * new data through setNewData.
     */
    private List<FilterItem> level1Items = new ArrayList<>();
    private List<FilterItem> level2Items = new ArrayList<>();
    private List<FilterItem> level3Items = new ArrayList<>();

    private MelleLorCategoryViewModel viewModel;
    /**
     * Time of the last accepted grid item click, used to drop repeat clicks within 2000 ms.
     */
    private long lastClickTime = 0;

    /**
     * 设置GridLayout
     */
    private GridLayoutManager setupGridLayout(int maxSpan) {
        // Sets the column count and a span lookup on the current manager, so applyList must create
        // the manager before calling this.
        gridLayoutManager.setSpanCount(maxSpan);
        // 设置 spanSizeLookup
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // With 4 columns, a title row (type 1) or chapter header row (type 4) spans all 4
            // columns and a resource cell spans 1. When the adapter has no data, the empty view
            // also spans the full row.
            @Override
            public int getSpanSize(int position) {
                // 标题、章节头或没有数据时占满整行
                return cateAdapter.getItemViewType(position) == 1 ||
                        cateAdapter.getItemViewType(position) == 4 ||
                        cateAdapter.getData() == null || cateAdapter.getData().size() == 0 ?
                        gridLayoutManager.getSpanCount() : 1;
            }
        });
        return gridLayoutManager;
    }

    /**
     * Only ever hides the button: onCreateView sets its starting visibility, and nothing here
     * makes it visible again.
     */
    private void updateKefuVisibility() {
        // First pass: hide if any member entry's trueName contains this fragment's category key.
        if (FirstActivity.userInfo != null && FirstActivity.userInfo.memberInfoList != null) {
            // 遍历 memberInfoList 找到满足条件的项
            for (UserInfoBean.MemberInfo memberInfo : FirstActivity.userInfo.memberInfoList) {
                if (memberInfo.trueName != null && memberInfo.trueName.contains(getCategoryKey())) {
                    // 如果有任何一个 trueName 满足条件，隐藏 kefuBtn 并返回
                    kefuBtn.setVisibility(View.GONE);
                    return;
                }
            }
        }

        // Second pass: hide if any member entry's trueName contains the literal "全站会员".
        if (FirstActivity.userInfo != null && FirstActivity.userInfo.memberInfoList != null) {
            // 遍历 memberInfoList 找到满足条件的项
            for (UserInfoBean.MemberInfo memberInfo : FirstActivity.userInfo.memberInfoList) {
                if (memberInfo.trueName != null && memberInfo.trueName.contains("全站会员")) {
                    // 如果有任何一个 trueName 满足条件，隐藏 kefuBtn 并返回
                    kefuBtn.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * Reads only the first item under the given key in the first content map, so the result must
     * already be loaded. One item with a non-empty unitName marks the whole key as using units
     * (level 3) rather than chapters only (level 2).
     */
    private boolean hasUnitName(String name) {
        return !TextUtils.isEmpty(viewModel.getResult().getValue().content.get(0).get(name).get(0).unitName);
    }

    /**
     * Called once from onCreateView. It starts with only the level-1 panel visible and picks the
     * level-1 heading from substrings of the category key.
     */
    private void initFilterViews() {
        cateTitle.setText(getCategoryKey());
        level2Title.setVisibility(View.GONE);
        level2Recycler.setVisibility(View.GONE);
        level3Title.setVisibility(View.GONE);
        level3Gap.setVisibility(View.GONE);
        level3Recycler.setVisibility(View.GONE);
        if (getCategoryKey().contains("年级")) {
            level1Title.setText("科目");
        } else if (getCategoryKey().contains("初中")) {
            level1Title.setText("年级");
        } else {
            level1Title.setText("类别");
        }
        // All three adapters share the itemview_shaixuanitem row layout and start on the field
        // lists.
        adapter1 = new level1Adapter(R.layout.itemview_shaixuanitem, level1Items);
        adapter2 = new level1Adapter(R.layout.itemview_shaixuanitem, level2Items);
        adapter3 = new level1Adapter(R.layout.itemview_shaixuanitem, level3Items);

        // Level 1 lays out in two columns; levels 2 and 3 use a single column.
        setupRecycler(2, level1Recycler, adapter1);
        setupRecycler(1, level2Recycler, adapter2);
        setupRecycler(1, level3Recycler, adapter3);

        adapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a level-1 key drops any level-2/3 choice, then opens the unit panel if
                // that key's items carry unit names, or the chapter panel if they don't.
                adapter1.select(position);
                adapter2.clearSelection();
                adapter3.clearSelection();
                if (!hasUnitName(adapter1.getSelectedName())) {
                    showLevel2(adapter1.getSelectedName());
                } else {
                    showLevel3(adapter1.getSelectedName());
                }
            }
        });

        adapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Level 2 only records the choice; filtering waits for the confirm button.
                adapter2.select(position);
            }
        });

        adapter3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a unit rebuilds level 2 with the chapters inside that unit of the
                // current level-1 key.
                adapter3.select(position);
                showLevel2ForUnit(adapter1.getSelectedName(), adapter3.getSelectedName());
            }
        });
    }

    /**
     * Hides the navigation and shows the panel, then restores the last confirmed selection. For
     * example, if selectedCategory is a unit-based key and selectedLevel3 is set, level 2 is
     * rebuilt from that unit's chapters.
     */
    private void showFilter() {
        ((NewFirstActivity) getActivity()).setNavEnabled(false);
        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());
        filterView.setVisibility(View.VISIBLE);
        switchListener.onSwitch(true);
        // Each level-1 item's flag is set to match the confirmed key, and the adapter's selected
        // position is moved to it.
        if (!TextUtils.isEmpty(selectedCategory)) {
            for (int i = 0; i < level1Items.size(); i++) {
                FilterItem item = level1Items.get(i);
                if (item.name.equals(selectedCategory)) {
                    item.selected = true;
                    adapter1.select(i);
                } else {
                    item.selected = false;
                }
            }
            adapter1.notifyDataSetChanged();
            // Mirrors the level-1 click listener: keys without units go to the chapter panel, and
            // keys with units go to the unit panel or, once a unit was confirmed, to that unit's
            // chapters.
            if (!hasUnitName(selectedCategory)) {
                showLevel2(selectedCategory);
            } else {
                if (TextUtils.isEmpty(selectedLevel3)) {
                    showLevel3(selectedCategory);
                } else {
                    showLevel2ForUnit(selectedCategory, selectedLevel3);
                }
            }
        } else {
            // With no confirmed category, every level-1 flag is cleared and only the level-1 panel
            // stays visible.
            for (FilterItem item : level1Items) {
                item.selected = false;
            }
            adapter1.notifyDataSetChanged();
            level2Title.setVisibility(View.GONE);
            level2Recycler.setVisibility(View.GONE);
            level3Title.setVisibility(View.GONE);
            level3Gap.setVisibility(View.GONE);
            level3Recycler.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the unit panel for a key and hides the chapter panel. It does nothing for the "科普"
     * category.
     */
    private void showLevel3(String category) {
        if (getCategoryKey().equals("科普")) {
            return;
        }
        level3Title.setVisibility(View.VISIBLE);
        level3Gap.setVisibility(View.VISIBLE);
        level3Recycler.setVisibility(View.VISIBLE);
        level2Title.setVisibility(View.GONE);
        level2Recycler.setVisibility(View.GONE);
        // sectionMap holds units for unit-based keys, so this list is the key's distinct
        // consecutive unit names.
        List<FilterItem> filterItems = sectionMap.get(category);
        // Clearing first keeps select from unflagging an item in the new list at the old adapter's
        // index.
        adapter3.clearSelection();
        adapter3.setNewData(filterItems);
        // Re-flags the confirmed unit, compared by name, so the highlight survives the rebuild.
        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);
            if (item.name.equals(selectedLevel3)) {
                item.selected = true;
                // select runs after setNewData, so the index refers to this list.
                adapter3.select(i);
            } else {
                item.selected = false;
            }
        }
        adapter3.notifyDataSetChanged();
    }

    /**
     * Shows the chapter panel for a key that has no units and hides the unit panel. It does
     * nothing for "科普".
     */
    private void showLevel2(String category) {
        if (getCategoryKey().equals("科普")) {
            return;
        }
        level2Title.setVisibility(View.VISIBLE);
        level2Recycler.setVisibility(View.VISIBLE);
        level3Title.setVisibility(View.GONE);
        level3Gap.setVisibility(View.GONE);
        level3Recycler.setVisibility(View.GONE);
        // For a key without units, sectionMap holds the key's chapter names.
        List<FilterItem> filterItems = sectionMap.get(category);
        adapter2.clearSelection();
        adapter2.setNewData(filterItems);
        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);
            if (item.name.equals(selectedLevel2)) {
                item.selected = true;
                adapter2.select(i);
            } else {
                item.selected = false;
            }
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Builds level-2 chapters for one unit. It keeps the key's items whose unitName equals the
     * unit, then adds a chapter each time the chapter name differs from the previous item's. Only
     * consecutive repeats collapse: chapters A, A, B, A give A, B, A.
     */
    private void showLevel2ForUnit(String category, String unit) {
        if (getCategoryKey().equals("科普")) {
            return;
        }
        level2Title.setVisibility(View.VISIBLE);
        level2Recycler.setVisibility(View.VISIBLE);
        List<FilterItem> filterItems = new ArrayList<>();
        List<MelleLorCategoryBean.CategoryItemRes> list = viewModel.getResult().getValue().content.get(0).get(category);
        List<String> strings = new ArrayList<>();
        List<MelleLorCategoryBean.CategoryItemRes> tmpList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MelleLorCategoryBean.CategoryItemRes cRes = list.get(i);
            if (cRes.unitName.equals(unit)) {
                tmpList.add(cRes);
            }
        }
        for (int i = 0; i < tmpList.size(); i++) {
            MelleLorCategoryBean.CategoryItemRes cRes = tmpList.get(i);
            if (i == 0) {
                FilterItem item = new FilterItem();
                item.selected = false;
                item.name = cRes.chapterName;
                filterItems.add(item);
            } else {
                MelleLorCategoryBean.CategoryItemRes preRes = tmpList.get(i - 1);
                if (!preRes.chapterName.equals(cRes.chapterName)) {
                    FilterItem item = new FilterItem();
                    item.selected = false;
                    item.name = cRes.chapterName;
                    filterItems.add(item);
                }
            }
        }
        // Every item here was just created unselected, so the overridden setNewData resets the
        // selected position before the loop re-flags the confirmed chapter.
        adapter2.setNewData(filterItems);
        for (int i = 0; i < filterItems.size(); i++) {
            FilterItem item = filterItems.get(i);
            if (item.name.equals(selectedLevel2)) {
                item.selected = true;
                adapter2.select(i);
            } else {
                item.selected = false;
            }
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Uses the WeChat open SDK when the app is installed and supports customer-service chat. In
     * the other two cases it falls back to KefuActivity with the null_anim transition.
     */
    private void openKefu() {
        // 微信已安装且版本支持时打开企业微信客服，否则进入客服页面
        String appId = AppConstants.wechatAppId; // 填应用AppId
        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), appId);
        if (!api.isWXAppInstalled()) {
            startActivity(KefuActivity.createIntent(getActivity()));
            getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        } else if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"; // 客服URL
            api.sendReq(req);
        } else {
            startActivity(KefuActivity.createIntent(getActivity()));
            getActivity().overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
        }
    }

    /**
     * Reverses showFilter: hides the panel, re-enables the navigation, slides it back to its
     * resting position and notifies the switch listener.
     */
    private void hideFilter() {
        filterView.setVisibility(View.GONE);
        ((NewFirstActivity) getActivity()).setNavEnabled(true);
        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
        switchListener.onSwitch(false);
    }

    /**
     * Each filter recycler gets its own vertical grid manager, because a layout manager cannot be
     * shared between recyclers.
     */
    private void setupRecycler(int spanCount, RecyclerView recyclerView, level1Adapter adapter) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * When visible, this starts a pull-refresh, which reaches viewModel.refreshResources through
     * the refresh listener. When hidden, it clears dataLoaded so loadData runs again the next time
     * the page becomes visible.
     */
    public void refreshData() {
        if (this.viewCreated && this.dataLoaded) {
            if (this.userVisible) {
                refreshLayout.autoRefresh();
            } else {
                dataLoaded = false;
            }
        }
    }

    /**
     * Ignored until the view exists, because updateKefuVisibility touches kefuBtn. The passed bean
     * is unused; the check reads FirstActivity.userInfo.
     */
    public void updateUserInfo(UserInfoBean userInfo) {
        if (!viewCreated) {
            return;
        }
        updateKefuVisibility();
    }
    /**
     * Needs all three flags; marking dataLoaded first keeps a second call from adding another
     * observer. ViewModelProviders.of(this) scopes the view model to this fragment, so repeat
     * calls get the same instance.
     */
    public void loadData() {
        if (userVisible && !dataLoaded && activityCreated) {
            dataLoaded = true;
            viewModel = ViewModelProviders.of(this).get(MelleLorCategoryViewModel.class);
            viewModel.setCategoryKey(getCategoryKey());
            viewModel.setDetailKey(getDetailKey());
            // Observing with the fragment as lifecycle owner delivers results only while it is
            // started.
            viewModel.getResult().observe(this, new Observer<MelleLorCategoryBean>() {
                @Override
                public void onChanged(MelleLorCategoryBean bean) {
                    ((BaseActivity) getActivity()).H();
                    // Ends the pull-refresh animation whether or not data arrived.
                    refreshLayout.finishRefresh();
                    // With no data, contentMap becomes empty, so applyList produces no rows and
                    // the adapter shows its empty view.
                    if (bean == null || bean.content == null || bean.content.size() < 1) {
                        y("没有获取到数据...");
                        // 空view处理
                        contentMap = new LinkedHashMap<>();
                        applyList(null, false);
                        return;
                    }
                    // Rebuilds the level-1 keys and sectionMap from scratch. Every map in content
                    // contributes keys, in the LinkedHashMap's insertion order.
                    sectionMap = new LinkedHashMap<>();
                    level1Items.clear();
                    List<MelleLorCategoryBean.CategoryItemRes> totalList = new ArrayList<>();
                    for (int i = 0; i < bean.content.size(); i++) {
                        Map<String, List<MelleLorCategoryBean.CategoryItemRes>> item = bean.content.get(i);
                        Set<String> keys = item.keySet();
                        for (String key : keys) {
                            FilterItem filterItem = new FilterItem();
                            filterItem.selected = false;
                            filterItem.name = key;
                            level1Items.add(filterItem);
                            // Fresh lists per key keep one key's chapters or units out of the next
                            // key's sectionMap entry.
                            level2Items = new ArrayList<>();
                            level3Items = new ArrayList<>();
                            List<MelleLorCategoryBean.CategoryItemRes> cList = item.get(key);
                            if (cList != null) {
                                for (int j = 0; j < cList.size(); j++) {
                                    MelleLorCategoryBean.CategoryItemRes cItem = cList.get(j);
                                    // The first item starts a chapter list or a unit list,
                                    // depending on whether it has a unit name.
                                    if (j == 0) {
                                        if (TextUtils.isEmpty(cItem.unitName)) {
                                            FilterItem fItem = new FilterItem();
                                            fItem.selected = false;
                                            fItem.name = cItem.chapterName;
                                            level2Items.add(fItem);
                                        } else {
                                            FilterItem fItem = new FilterItem();
                                            fItem.selected = false;
                                            fItem.name = cItem.unitName;
                                            level3Items.add(fItem);
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(cItem.unitName)) {
                                            // After the first item, a new chapter or unit name is
                                            // added only when it differs from the previous item's.
                                            // For example, units U1, U1, U2 give [U1, U2].
                                            if (cList.get(j - 1).chapterName != null && !cList.get(j - 1).chapterName.equals(cItem.chapterName)) {
                                                FilterItem fItem = new FilterItem();
                                                fItem.selected = false;
                                                fItem.name = cItem.chapterName;
                                                level2Items.add(fItem);
                                            }
                                        } else {
                                            if (!cList.get(j - 1).unitName.equals(cItem.unitName)) {
                                                FilterItem fItem = new FilterItem();
                                                fItem.selected = false;
                                                fItem.name = cItem.unitName;
                                                level3Items.add(fItem);
                                            }
                                        }
                                    }
                                    // Each item is tagged with its key and the big-picture type;
                                    // applyList later resets the type to match the current mode.
                                    cItem.viewType = 2;
                                    cItem.tagName = key;
                                    totalList.add(cItem);
                                }
                            }
                            // A key with any unit name gets its unit list; otherwise it gets its
                            // chapter list. This matches what hasUnitName and the level-1 click
                            // expect.
                            if (level3Items.size() == 0) {
                                sectionMap.put(key, level2Items);
                            } else {
                                sectionMap.put(key, level3Items);
                            }
                        }
                    }
                    // Only the first content map is rendered, and any earlier filter result is
                    // replaced by the unfiltered content.
                    LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> list = bean.content.get(0);
                    contentMap = list;
                    // level1Items was refilled in place, so a plain notify is enough to show the
                    // new keys.
                    adapter1.notifyDataSetChanged();
                    refreshList(null);
                }
            });
            // The refresh listener calls viewModel.refreshResources, and the result comes back
            // through the observer above.
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Must be called before the filter panel can open or close.
     */
    public void setSwitchListener(MelleLorFragment.ContentSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    /**
     * Marks the activity as created, then tries to load in case the visible hint already arrived.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        Logger.log("onActivityCreated : " + getCategoryKey());
        loadData();
    }

    /**
     * Wires every view and listener, sets viewCreated, builds the grid and filter adapters, and
     * finally renders placeholder content from the "mellelor" asset until real data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before any slide animation moves the navigation view; the value is restored before
        // a detail screen opens.
        navOriginY = ((NewFirstActivity) getActivity()).getNavView().getY();
        View view = inflater.inflate(R.layout.mellelor_common_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        filterLayout = view.findViewById(R.id.shaixuanLayout);
        filterView = view.findViewById(R.id.shaixuanView);
        level1Title = view.findViewById(R.id.level1Title);
        level2Title = view.findViewById(R.id.level2Title);
        level3Title = view.findViewById(R.id.level3Title);
        level3Gap = view.findViewById(R.id.level3Gap);
        cateTitle = view.findViewById(R.id.CateTitle);
        level1Recycler = view.findViewById(R.id.recycleview1);
        level2Recycler = view.findViewById(R.id.recycleview2);
        level3Recycler = view.findViewById(R.id.recycleview3);
        String channel = CommonUtils.getChannelName();
        // Only the "jdf" channel hides the customer-service button from the start.
        isJdf = "jdf".equals(channel);
        kefuBtn = view.findViewById(R.id.kefuBtn);
        kefuBtn.setVisibility(isJdf ? View.GONE : View.VISIBLE);
        // The background must be an AnimationDrawable, since the next lines cast it and start it.
        kefuBtn.setBackgroundResource(R.drawable.huiyuan_image_change); // 设置 background 属性为动画 Drawable

        // 获取 AnimationDrawable 对象
        AnimationDrawable animationDrawable = (AnimationDrawable) kefuBtn.getBackground();

        // 开始动画
        animationDrawable.start();
        // Not one-shot, so the frames keep looping.
        animationDrawable.setOneShot(false);
        kefuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKefu();
            }
        });
        // May hide the button right away if the current member entries match.
        updateKefuVisibility();
        // Clears the selection only inside the panel. The confirmed selected* fields and the shown
        // list stay unchanged until the confirm button is pressed.
        view.findViewById(R.id.resetBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FilterItem item : level1Items) {
                    item.selected = false;
                }
                adapter1.notifyDataSetChanged();
                adapter1.clearSelection();
                adapter2.clearSelection();
                adapter3.clearSelection();
                level2Title.setVisibility(View.GONE);
                level2Recycler.setVisibility(View.GONE);
                level3Title.setVisibility(View.GONE);
                level3Gap.setVisibility(View.GONE);
                level3Recycler.setVisibility(View.GONE);
            }
        });
        // Switching picture mode rebuilds the whole list with the other layout and column count.
        view.findViewById(R.id.shituView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigPicMode = !bigPicMode;
                refreshList(null);
            }
        });

        // Both the shaixuanView1 control and the shaixuanTextView label open the filter panel.
        view.findViewById(R.id.shaixuanView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        view.findViewById(R.id.shaixuanTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilter();
            }
        });

        // Saves the three choices, then narrows contentMap to one key. Unit and chapter choices
        // both filter that key's items; for example, a unit plus a chapter keeps only items
        // matching both. With no category chosen, the full first content map is shown again.
        view.findViewById(R.id.quedingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCategory = adapter1.getSelectedName();
                selectedLevel2 = adapter2.getSelectedName();
                selectedLevel3 = adapter3.getSelectedName();
                // The choices are saved even when no result is loaded yet, so the panel restores
                // them next time.
                MelleLorCategoryBean bean = viewModel.getResult().getValue();
                if (bean == null || bean.content == null || bean.content.size() < 1) {
                    return;
                }
                if (!TextUtils.isEmpty(selectedCategory)) {
                    if (!TextUtils.isEmpty(selectedLevel3)) {
                        if (!TextUtils.isEmpty(selectedLevel2)) {
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedCategory);
                            List<String> strings = new ArrayList<>();
                            contentMap = new LinkedHashMap<>();
                            List<MelleLorCategoryBean.CategoryItemRes> tmpList = new ArrayList<>();
                            // Keeps the items whose unit name and chapter name both match the
                            // choices.
                            for (int i = 0; i < list.size(); i++) {
                                MelleLorCategoryBean.CategoryItemRes cRes = list.get(i);
                                if (cRes.unitName.equals(selectedLevel3) && cRes.chapterName.equals(selectedLevel2)) {
                                    tmpList.add(cRes);
                                }
                            }
                            contentMap.put(selectedCategory, tmpList);
                        } else {
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedCategory);
                            List<String> strings = new ArrayList<>();
                            contentMap = new LinkedHashMap<>();
                            List<MelleLorCategoryBean.CategoryItemRes> tmpList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                MelleLorCategoryBean.CategoryItemRes cRes = list.get(i);
                                // A unit with no chapter chosen keeps every item of that unit.
                                if (cRes.unitName.equals(selectedLevel3)) {
                                    tmpList.add(cRes);
                                }
                            }
                            contentMap.put(selectedCategory, tmpList);
                        }
                    } else {
                        if (!TextUtils.isEmpty(selectedLevel2)) {
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedCategory);
                            List<String> strings = new ArrayList<>();
                            contentMap = new LinkedHashMap<>();
                            List<MelleLorCategoryBean.CategoryItemRes> tmpList = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                MelleLorCategoryBean.CategoryItemRes cRes = list.get(i);
                                // A chapter with no unit chosen keeps the items of that chapter.
                                if (cRes.chapterName.equals(selectedLevel2)) {
                                    tmpList.add(cRes);
                                }
                            }
                            contentMap.put(selectedCategory, tmpList);
                        } else {
                            // A category with no deeper choice shows that key's full list.
                            List<MelleLorCategoryBean.CategoryItemRes> list = bean.content.get(0).get(selectedCategory);
                            List<String> strings = new ArrayList<>();
                            contentMap = new LinkedHashMap<>();
                            contentMap.put(selectedCategory, list);
                        }
                    }
                } else {
                    // With no category, the whole first content map is shown again.
                    LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> list = bean.content.get(0);
                    contentMap = new LinkedHashMap<>();
                    contentMap = list;
                }
                // The panel stays open; only the list behind it is rebuilt.
                refreshList(null);
            }
        });

        // The panel starts hidden until the shaixuanView1 or shaixuanTextView control opens it.
        filterView.setVisibility(View.GONE);

        // A tap on the panel's backdrop closes it.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilter();
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止点击穿透
            }
        });

        // Each pull asks the view model to reload; the result arrives through the observer that
        // loadData registered.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshEvent) {
                viewModel.refreshResources();
            }
        });
        // Set before the grid setup so refreshData and updateUserInfo may act once this method
        // returns.
        viewCreated = true;

        // A starting four-column grid, matching the default big-picture mode; applyList replaces
        // it.
        gridLayoutManager = new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);

        cateAdapter = new CateAdapter(null);
        recyclerView.setAdapter(cateAdapter);
        itemDecoration = new CategoryTitleDecoration(getActivity(), null, bigPicMode, false);
        recyclerView.addItemDecoration(itemDecoration);

        // Shown whenever the adapter has no data, such as after an empty result.
        cateAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_no_data, (ViewGroup) view, false));
        setupGridLayout(4);

        // Hides the navigation while the user scrolls down and brings it back on an upward scroll
        // or when scrolling stops, unless the filter panel is open.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滚动时全屏显示nav，用户操作导航以后再按滑动方向隐藏/显示
                    if (filterView.getVisibility() != View.VISIBLE) {
                        ((NewFirstActivity) getActivity()).setNavEnabled(true);
                        ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checks the navigation's enabled flag so each direction change starts only one
                // slide animation.
                if (dy > 0 && ((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(false);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());
                } else if (dy < 0 && !((NewFirstActivity) getActivity()).isNavEnabled() && filterView.getVisibility() != View.VISIBLE) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(true);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                }
            }
        });

        // The mode switch and filter controls live inside the first title row, so their clicks
        // arrive here as child clicks.
        cateAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Logger.log("click:" + view.getId());
                if (view.getId() ==R.id.shituView) {
                    bigPicMode = !bigPicMode;
                    refreshList(null);
                }
                if (view.getId() ==R.id.shaixuanView || view.getId() ==R.id.shaixuanTextView) {
                    showFilter();
                }
            }
        });

        // Opens the tapped resource. For example, a click 1500 ms after the last accepted one is
        // dropped, while one 2500 ms after is handled and becomes the new reference time.
        cateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Calendar calendar = Calendar.getInstance();
                if(calendar.getTimeInMillis() - lastClickTime > 2000){
                    lastClickTime = calendar.getTimeInMillis();
                } else {
                    return;
                }
                MelleLorCategoryBean.CategoryItemRes item = (MelleLorCategoryBean.CategoryItemRes) adapter.getData().get(position);
                // Items with jqqdFlag only show a message and stop here.
                if (item.jqqdFlag) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.h0("知识持续更新中，敬请期待！");
                    return;
                }
                // Title and chapter header rows have no detail to open.
                if (item.viewType == 1 || item.viewType == 4) {
                    return;
                }
                if (!TextUtils.isEmpty(item.jumpUrl)) {
                    // A link starting with "wechat" opens customer-service chat; any other link
                    // opens the web activity with osType and appVersion query parameters added.
                    if (item.jumpUrl.startsWith("wechat")) {
                        openKefu();
                    } else {
                        startActivity(BannerWebActivity.newIntent(getActivity(), item.jumpUrl + "?osType=10&appVersion=" + CommonUtils.getVersionName(getActivity()), -1));
                    }
                } else {
                    // Items without a link open their detail screen, sharing the bgImg view as the
                    // "mainModelImg" transition element.
                    HomeModuleBean.ModuleResourceBean moduleResourceBean = new HomeModuleBean.ModuleResourceBean();
                    moduleResourceBean.parse(item);
                    ((NewFirstActivity) getActivity()).getNavView().setY(navOriginY);
                    Pair<View, String> pair = new Pair<>(view.findViewById(R.id.bgImg), "mainModelImg");
                    CommonUtils.startItemActivity(getActivity(), moduleResourceBean, pair);
                }
            }
        });

        refreshLayout.setEnableRefresh(true);

        // Runs after the filter views were looked up, since it configures their recyclers and
        // adapters.
        initFilterViews();

        // Asset content renders with isPreparing true: gray placeholder images, exposure trackers
        // and no title decoration. The first real result replaces it through refreshList.
        String content = CommonUtils.readAssetText(getContext(), "mellelor");
        if (!TextUtils.isEmpty(content)) {
            MelleLorCategoryBean bean = ResponseParser.parseCategoryMap(content, null);
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> list = bean.content.get(0);
            contentMap = new LinkedHashMap<>();
            contentMap = list;
            applyList(null, true);
        }

        return view;
    }

    /**
     * Resetting the flags lets a recreated view load again and keeps refreshData and
     * updateUserInfo away from the views it released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dataLoaded = false;
        viewCreated = false;
    }

    /**
     * Keeps userVisible in step with the hint; becoming visible is one of the triggers for
     * loadData.
     */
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

    /**
     * Rebuilds the list with real (non-placeholder) styling.
     */
    public void refreshList(ImageView btn) {
        applyList(btn, false);
    }

    /**
     * Builds one title row per key with that key's items as sub-items, then expands them all into
     * flat rows. Small-picture mode also adds a chapter header whenever the chapter changes. The
     * grid manager and decoration are recreated so the column count and headers match the mode.
     */
    public void applyList(ImageView btn, boolean isPreparing) {
        int spanCount = bigPicMode ? 4 : 3;
        List<MelleLorCategoryBean.CategoryItemRes> totalList = new ArrayList<>();
        // The number runs across all keys instead of restarting per key; items that have a jumpUrl
        // are skipped. For example, items without a link in keys A (2) and B (1) become 1, 2, 3.
        int displaySeq = 0;
        for (String key : contentMap.keySet()) {
            MelleLorCategoryBean.CategoryItemRes title = new MelleLorCategoryBean.CategoryItemRes();
            title.viewType = 1;
            title.mainTitle = key;
            title.tagName = key;
            title.isPrepared = isPreparing;
            totalList.add(title);

            List<MelleLorCategoryBean.CategoryItemRes> cList = contentMap.get(key);
            for (int j = 0; j < cList.size(); j++) {
                MelleLorCategoryBean.CategoryItemRes item = cList.get(j);
                // Types are rewritten on each rebuild, so the same item objects switch between the
                // big- and small-picture layouts.
                if (bigPicMode) {
                    item.viewType = 2;
                } else {
                    item.viewType = 3;
                    // 插入一个子header item
                    if (j == 0) {
                        MelleLorCategoryBean.CategoryItemRes header = new MelleLorCategoryBean.CategoryItemRes();
                        header.viewType = 4;
                        header.chapterName = item.chapterName;
                        header.unitName = item.unitName;
                        header.tagName = key;
                        header.isPrepared = isPreparing;
                        title.addSubItem(header);
                    } else {
                        if (cList.get(j - 1).chapterName != null && !cList.get(j - 1).chapterName.equals(item.chapterName)) {
                            MelleLorCategoryBean.CategoryItemRes header = new MelleLorCategoryBean.CategoryItemRes();
                            header.viewType = 4;
                            header.chapterName = item.chapterName;
                            header.unitName = item.unitName;
                            header.tagName = key;
                            header.isPrepared = isPreparing;
                            title.addSubItem(header);
                        }
                    }
                }
                item.tagName = key;
                item.isPrepared = isPreparing;
                // 没有跳转链接的条目才编号
                if (TextUtils.isEmpty(item.jumpUrl)) {
                    displaySeq ++;
                    item.displaySeq = displaySeq;
                }
                title.addSubItem(item);
            }
        }

        // Removed before the data swap so the old decoration never draws over the new rows.
        recyclerView.removeItemDecoration(itemDecoration);
        cateAdapter.setNewData(totalList);
        // Title rows hold their items as sub-items; expanding all of them puts those items into
        // the adapter's flat data.
        cateAdapter.expandAll();
        cateAdapter.notifyDataSetChanged();

        gridLayoutManager = new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is only added for real data. Placeholder renders get none until the next
        // non-preparing call adds a fresh one.
        if (!isPreparing) {
            itemDecoration = new CategoryTitleDecoration(getActivity(), null, bigPicMode, false);
            recyclerView.addItemDecoration(itemDecoration);
            itemDecoration.setItems(totalList);
        }
        setupGridLayout(spanCount);
        // Posting runs the invalidation after the new layout pass, so decoration offsets use the
        // rebuilt rows.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.invalidateItemDecorations();
            }
        });
    }

    /**
     * Tracks a single selected position next to each item's own flag; select keeps the two in
     * step.
     */
    public class level1Adapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {
        private int selectedPosition = -1;

        public level1Adapter(int layoutResId, List<FilterItem> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterItem item) {
            String name = item.name;
            // Five listed names have the "初中" prefix removed; all other names show as they are.
            helper.setText(R.id.bgImg, name.equals("初中物理") ||
                    name.equals("初中化学") ||
                    name.equals("初中生物") ||
                    name.equals("初中数学") ||
                    name.equals("初中地理") ? name.replace("初中", "") : name);
            // The row colors follow the item's selected flag, not selectedPosition.
            if (item.selected) {
                helper.setBackgroundColor(R.id.bgImg, Color.parseColor("#DEEEFF"));
                helper.setTextColor(R.id.bgImg, Color.parseColor("#1085FF"));
            } else {
                helper.setBackgroundColor(R.id.bgImg, Color.parseColor("#F5F5F5"));
                helper.setTextColor(R.id.bgImg, Color.parseColor("#AAAAAA"));
            }
        }

        /**
         * Returns an empty string when nothing is selected or the list is empty; callers test this
         * with TextUtils.isEmpty.
         */
        public String getSelectedName() {
            if (mData == null || mData.size() <= 0 || selectedPosition < 0) {
                return "";
            } else {
                return mData.get(selectedPosition).name;
            }
        }

        public void clearSelection() {
            selectedPosition = -1;
        }

        /**
         * Unflags and redraws the previous choice before flagging the new one, so at most one row
         * looks selected. The position must be within the current data.
         */
        public void select(int position) {
            if (mData == null || mData.size() <= 0) {
                return;
            }
            if (selectedPosition >= 0) {
                mData.get(selectedPosition).selected = false;
                notifyItemChanged(selectedPosition);
            }
            mData.get(position).selected = true;
            notifyItemChanged(position);
            selectedPosition = position;
        }

        /**
         * Keeps a selection only when the new data already has a flagged item. For example, a list
         * of freshly built items, all unselected, resets the selected position to -1.
         */
        @Override
        public void setNewData(List<FilterItem> data) {
            super.setNewData(data);
            boolean allUnselected = true;
            for (FilterItem item : data) {
                if (item.selected) {
                    allUnselected = false;
                }
            }
            if (allUnselected) {
                clearSelection();
            }
        }
    }

    /**
     * Selectable filter entry: the shown name plus the highlight flag read by the adapter.
     */
    public class FilterItem {
        public String name;
        public boolean selected;
    }

    /**
     * Renders the four row types, and tracks exposure only for rows built from placeholder
     * (isPrepared) data.
     */
    public class CateAdapter extends BaseMultiItemQuickAdapter<MelleLorCategoryBean.CategoryItemRes, BaseViewHolder> {
        private RequestOptions options = new RequestOptions();

        public CateAdapter(List<MelleLorCategoryBean.CategoryItemRes> data) {
            super(data);
            // Every loaded image is center-cropped with 12-pixel rounded corners.
            options.centerCrop().transform(new RoundedCornersTransform(12, 0));
            // Types 1 and 4 are the full-width title and chapter header; types 2 and 3 are the
            // big- and small-picture cells.
            addItemType(1, R.layout.main_page_category_title_view);
            addItemType(2, R.layout.main_page_category_bigpic_view);
            addItemType(3, R.layout.main_page_category_smallpic_view);
            addItemType(4, R.layout.main_page_category_header_chapter_view);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final MelleLorCategoryBean.CategoryItemRes item) {
            // 获取或初始化 ExposureTracker
            ExposureTracker tracker = (ExposureTracker) helper.getAssociatedObject();
            // A single tracker stays with each view holder and is reused across rebinds, so it is
            // stopped before new views are added.
            if (tracker == null) {
                tracker = new ExposureTracker();
                helper.setAssociatedObject(tracker);
            }
            switch (helper.getItemViewType()) {
                case 1:
                    // The "初中" text is removed from the group title.
                    helper.setText(R.id.topViewTitle, item.mainTitle.replace("初中", ""));
                    // The mode switch, filter controls and divider are visible only on the title
                    // row at adapter position 0.
                    helper.setGone(R.id.shituView, helper.getAdapterPosition() == 0);
                    helper.setGone(R.id.shaixuanView, helper.getAdapterPosition() == 0);
                    helper.setGone(R.id.shaixuanTextView, helper.getAdapterPosition() == 0);
                    helper.setGone(R.id.line, helper.getAdapterPosition() == 0);
                    helper.setBackgroundRes(R.id.shituView, bigPicMode ?
                            R.drawable.shitu_datu : R.drawable.shitu_tuwen);
                    helper.addOnClickListener(R.id.shituView);
                    helper.addOnClickListener(R.id.shaixuanView);
                    helper.addOnClickListener(R.id.shaixuanTextView);
                    // One of the two zhankai/shousuo views is shown depending on whether the group
                    // is expanded; a tap on the row flips it.
                    helper.setGone(R.id.zhankai, item.isExpanded());
                    helper.setGone(R.id.shousuo, !item.isExpanded());
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isExpanded()) {
                                collapse(helper.getAdapterPosition());
                            } else {
                                expand(helper.getAdapterPosition());
                            }
                        }
                    });
                    // Placeholder titles are added to the tracker; real rows stop tracking.
                    if (item.isPrepared) {
                        tracker.stop();
                        tracker.add(helper.getView(R.id.topViewTitle));
                        tracker.start();
                    } else {
                        tracker.stop();
                    }
                    break;
                // Big-picture cells add the purchase banner and then fall through into the shared
                // picture handling of case 3.
                case 2:
                    // 已购买剩余时间
                    helper.setGone(R.id.lefttimeLayout, item.purchase);
                    if (item.purchase && !TextUtils.isEmpty(item.endTime)) {
                        helper.setText(R.id.lefttime, "已购买（剩余" + CommonUtils.getRemainingTimeText(item.endTime) + "）");
                    }
                case 3:
                    // 图片内容处理
                    if (!item.isPrepared) {
                        // Real rows load the item's icon; placeholder rows show the gray default
                        // image instead.
                        Glide.with(MelleLorCommonFragment.this.getContext())
                                .load(item.iconImageUrl)
                                .placeholder(R.drawable.grid_default_pic)
                                .into((ImageView) helper.getView(R.id.bgImg));
                    } else {
                        Glide.with(MelleLorCommonFragment.this.getContext())
                                .load(R.drawable.grid_default_pic_gray)
                                .into((ImageView) helper.getView(R.id.bgImg));
                    }
                    // Items with jqqdFlag show the titleTextjqqd1 view and an empty title.
                    helper.setGone(R.id.titleTextjqqd1, item.jqqdFlag);
                    if (item.jqqdFlag) {
                        helper.setText(R.id.titleText, "");
                    } else {
                        // Items with a link show their title alone; others get their zero-padded
                        // displaySeq before it.
                        if (!TextUtils.isEmpty(item.jumpUrl)) {
                            helper.setText(R.id.titleText, item.mainTitle);
                        } else {
                            helper.setText(R.id.titleText, CommonUtils.padToThreeDigits(item.displaySeq) + " " + item.mainTitle);
                        }
                    }
                    // Subtitles are hidden for "科普" and shown for every other category.
                    helper.setGone(R.id.subTitleText, !getCategoryKey().equals("科普"));
                    helper.setGone(R.id.vipImg, item.flagOnlyMemberBuy);
                    helper.setGone(R.id.redPoint, item.status == 30);
                    // The two free badges are for the two channel kinds. The jdf one is also
                    // suppressed on placeholders.
                    helper.setGone(R.id.freeImg, !isJdf && item.currentPriceByWeek == 0);
                    helper.setGone(R.id.jdfFreeImg, isJdf && item.currentPriceByWeek == 0 && !item.isPrepared);
                    if (!getCategoryKey().equals("科普")) {
                        if (item.jqqdFlag) {
                            helper.setText(R.id.subTitleText, "");
                        } else {
                            // Small cells show the section name. Big cells join the first
                            // space-separated word of the unit, chapter and section names; for
                            // example, a unit "U1 Intro" contributes "U1". When a name is null,
                            // the exception is caught and the subtitle is left unchanged.
                            if (helper.getItemViewType() == 3) {
                                helper.setText(R.id.subTitleText, item.secetionName);
                            } else {
                                try {
                                    if (!TextUtils.isEmpty(item.unitName) && item.unitName.split(" ") != null && item.unitName.split(" ").length != 0) {
                                        helper.setText(R.id.subTitleText, item.unitName.split(" ")[0] + " " + item.chapterName.split(" ")[0] + " " + item.secetionName.split(" ")[0]);
                                    } else {
                                        helper.setText(R.id.subTitleText, item.chapterName.split(" ")[0] + " " + item.secetionName.split(" ")[0]);
                                    }
                                } catch (Exception e) {
                                    Logger.log("Attempt to invoke virtual method 'java.lang.String[] java.lang.String.split(java.lang.String)' on a null object reference");
                                }
                            }
                        }
                    }
                    // placeholder 状态显示
                    if (item.isPrepared) {
                        tracker.stop();
                        tracker.add(helper.getView(R.id.titleText), helper.getView(R.id.subTitleText), helper.getView(R.id.bgImg), helper.getView(R.id.freeImg));
                        tracker.start();
                    } else {
                        tracker.stop();
                    }
                    break;
                case 4:
                    // Chapter header rows show the chapter name and, when present, the first word
                    // of the unit name with two spaces after it.
                    helper.setText(R.id.chapterName, item.chapterName);
                    helper.setGone(R.id.unit, !TextUtils.isEmpty(item.unitName));

                    if (!TextUtils.isEmpty(item.unitName)) {
                        if (item.unitName.split(" ") != null && item.unitName.split(" ").length > 0) {
                            helper.setText(R.id.unit, item.unitName.split(" ")[0] + "  ");
                        } else {
                            // 空view处理
                            helper.setText(R.id.unit, "  ");
                        }
                    } else {
                        // 空view处理
                        helper.setText(R.id.unit, "  ");
                    }
                    // As in the other row types, only placeholder headers are tracked.
                    if (item.isPrepared) {
                        tracker.stop();
                        tracker.add(helper.getView(R.id.chapterName));
                        tracker.start();
                    } else {
                        tracker.stop();
                    }
                    break;
            }

        }
    }
}
