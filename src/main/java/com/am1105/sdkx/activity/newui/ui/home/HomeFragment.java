/*
 * Builds the home screen from the HomeDataBean held by an activity-scoped HomeViewModel: a banner
 * pager, a horizontal strip of up to three study plans, and a run of module views appended to a
 * shared container. Pull-to-refresh asks the view model to reload, and every value it emits
 * refills the plans, banners and modules. Before network data arrives, a cached "home" string is
 * parsed and rendered with saveCache set to true, which draws grey placeholders under exposure
 * trackers instead of loading images. Scroll direction slides the host activity's nav view in or
 * out, and the casts require the host to be NewFirstActivity.
 */
package com.am1105.sdkx.activity.newui.ui.home;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.BigPicDetailActivity;
import com.am1105.sdkx.activity.newui.HotPlanDetailActivity;
import com.am1105.sdkx.activity.newui.HotPlanListActivity;
import com.am1105.sdkx.activity.newui.LiveTipActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.BannerBean;
import com.am1105.sdkx.bean.HomeDataBean;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.StudyPlanPageBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.am1105.sdkx.view.ObservableScrollView;
import com.am1105.sdkx.view.RadiuImageView;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import app.home.BannerPagerAdapter;
import app.home.SpacingItemDecoration;

import callback.ResponseCallback;

import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.common.ResponseParser;

import com.bumptech.glide.request.RequestOptions;

import app.storage.SettingsStore;

import tracker.ExposureTracker;

import util.JsonUtils;
import util.ScreenUtils;

import viewmodel.HomeViewModel;

import zuo.biao.library.base.BaseFragment;

/**
 * Most views are looked up once in onCreateView. The module views are rebuilt by renderModules on
 * each data change, so references into them are only kept inside the click listeners created with
 * them.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    //region   View变量。

    private TextView allPlanLink;
    /**
     * Pull-to-refresh wrapper. Its refresh listener calls viewModel.refreshHomeData, and the
     * home-data observer calls finishRefresh to close the spinner.
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * Holds the children inflated from fragment_home, followed by the module views that
     * renderModules appends and removes.
     */
    private LinearLayout moduleContainer;
    /**
     * Horizontal list of study plans, fed by studyPlanAdapter.
     */
    private RecyclerView studyPlanRecycler;
    private ImageButton logoButton;
    /**
     * Starts with an empty BannerPagerAdapter and gets its banners later through setBanners.
     */
    private ViewPager bannerPager;
    private CircleIndicator bannerIndicator;
    View rootView;
    FrameLayout topLayout;
    //endregion

    private HomeViewModel viewModel;
    /**
     * Set to true at the end of onCreateView. Until then refreshIfReady and loadBanners return at
     * once, because refreshLayout and bannerPager are not assigned yet.
     */
    private boolean isViewReady = false;
    /**
     * Replaced with a new list at the start of each renderModules. addThemeCard registers grid
     * layouts here, and startAnimations and clearAnimations walk their children. It stays null
     * until the first render.
     */
    private List<View> animatedViews;
    /**
     * Number of children the layout gives the container before any module is added. renderModules
     * only removes views past this index, so the built-in children survive a re-render.
     */
    private int containerChildCount;
    /**
     * Wraps the full plan list from the latest data so the "all plans" link can pass every plan,
     * not just the three shown. It is null until the first emission.
     */
    private StudyPlanPageBean studyPlanPage;
    /**
     * Shows at most three plans. Clicks look the plan up in the view model's full list by
     * position, which works because the shown items are the first entries of that list.
     */
    BaseQuickAdapter<StudyPlanBean, BaseViewHolder> studyPlanAdapter;


    /**
     * A null list returns before touching any view. An empty list hides the pager and the
     * indicator. A non-empty list is handed to the adapter. Then only the first banner with
     * flagNotification can open LiveTipActivity, and only when its updateTime differs from the
     * stored value or FirstActivity.forceShowLiveTip is set.
     */
    void setBanners(List<BannerBean.Banner> bannerBeanList) {
        if (bannerBeanList == null) {
            return;
        }
        //设置广告区域。
        BannerPagerAdapter bannerPagerAdapter = (BannerPagerAdapter) bannerPager.getAdapter();
        // The empty and non-empty cases are handled separately so an empty response does not leave
        // a blank, full-height pager on screen.
        if (bannerBeanList.size() > 0) {
            bannerPager.setVisibility(View.VISIBLE);
            bannerPagerAdapter.setBanners(bannerBeanList);
            // The offscreen limit is set to the page count, so every page is kept alive. For
            // example, 5 banners keep 5 pages on each side, and swiping never re-creates a banner
            // page.
            bannerPager.setOffscreenPageLimit(bannerPagerAdapter.getCount());
        } else {
            bannerPager.setVisibility(View.GONE);
            bannerIndicator.setVisibility(View.GONE);
        }
        // The check runs on every banner update, including one triggered by loadBanners. The
        // stored updateTime is what keeps the tip from reappearing for the same banner.
        for (BannerBean.Banner b : bannerBeanList) {
            if (b.flagNotification) {
                // An unchanged updateTime with no forced request returns early. The loop then
                // stops at this first flagged banner, so later flagged banners are never looked
                // at.
                if (SettingsStore.getInstance().getBannerUpdate().equals(b.updateTime)&&!FirstActivity.forceShowLiveTip) {
                    return;
                }
                // The new updateTime is stored and the force flag is cleared right after the
                // launch. Because of that, the next update with the same banner returns early.
                getContext().startActivity(LiveTipActivity.createIntent(getContext()));
                SettingsStore.getInstance().setBannerUpdate(b.updateTime);
                FirstActivity.forceShowLiveTip=false;
                break;
            }
        }

    }

    /**
     * Wires up all views and listeners, and attaches the home-data observer before the adapters
     * are created. It then renders any cached modules and calls autoRefresh. That call fires the
     * refresh listener, and the observer re-renders when fresh data arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The provider is scoped to the activity, not the fragment, so the same HomeViewModel
        // instance and its LiveData are shared with anything else in that activity that asks for
        // it.
        viewModel = ViewModelProviders.of(getActivity()).get(HomeViewModel.class);
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The progress bar and the search text view are only looked up here and never stored.
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        studyPlanRecycler = rootView.findViewById(R.id.study_plan_recycleview);
        bannerPager = rootView.findViewById(R.id.banner);
        bannerIndicator = rootView.findViewById(R.id.indicator);
        topLayout = rootView.findViewById(R.id.topLayout);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        logoButton = rootView.findViewById(R.id.logoBtn);
        TextView searchTv = rootView.findViewById(R.id.topTV);
        allPlanLink = rootView.findViewById(R.id.toAllJihua);
        allPlanLink.setOnClickListener(this);
        logoButton.setOnClickListener(this);
        moduleContainer = rootView.findViewById(R.id.container);
        // Must be read before renderModules runs for the first time. Otherwise the appended
        // modules would be counted as layout children and never removed.
        containerChildCount = moduleContainer.getChildCount();
        topLayout.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(true);
        // The host activity performs the scan and search actions. Each click casts getActivity()
        // to NewFirstActivity.
        rootView.findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFirstActivity) getActivity()).startScanFromMenu(true);
            }
        });
        rootView.findViewById(R.id.seachBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFirstActivity) getActivity()).openSearch();
            }
        });
        // The two listeners below share the nav state kept by NewFirstActivity through
        // isNavEnabled and setNavEnabled.
        ObservableScrollView scrollView = rootView.findViewById(R.id.scrollView);
        // Whenever scrolling stops, the nav view is slid back to translationY 0 and marked
        // enabled, whatever the last direction was.
        scrollView.setOnScrollStatusListener(new ObservableScrollView.OnScrollStatusListener() {
            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrollStopped() {
                ((NewFirstActivity) getActivity()).setNavEnabled(true);
                ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
            }
        });
        // The sign of the scroll delta picks the action. Moving toward the bottom of the content
        // (positive delta) slides the nav down by its own height. Moving back (negative delta)
        // returns it to 0.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // For example, a scroll from 300 to 340 gives 40 and hides the nav, while a scroll
                // from 340 to 300 gives -40 and shows it.
                int distanceY = scrollY - oldScrollY;
                // The isNavEnabled guards mean each direction starts its animation only on the
                // first event of a run, not on every scroll tick.
                if (distanceY > 0 && ((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(false);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(((NewFirstActivity) getActivity()).getNavView().getHeight());

                } else if (distanceY < 0 && !((NewFirstActivity) getActivity()).isNavEnabled()) {
                    ((NewFirstActivity) getActivity()).setNavEnabled(true);
                    ((NewFirstActivity) getActivity()).getNavView().animate().translationY(0);
                }
            }
        });
        // Owned by the fragment's lifecycle. Each emission closes the refresh spinner, shows up to
        // three plans, updates the banners and rebuilds the modules with saveCache false. That
        // last step replaces any cached placeholder modules.
        viewModel.getHomeData().observe(this, new Observer<HomeDataBean>() {
            @Override
            public void onChanged(HomeDataBean homeDataBean) {
                ((NewFirstActivity) getActivity()).loadInitialData();
                // Placed before the data handling so the spinner closes on every emission.
                refreshLayout.finishRefresh();
                studyPlanPage = new StudyPlanPageBean();
                studyPlanPage.mPlanList = homeDataBean.mPlanList;
                List<StudyPlanBean> studyPlanBeans = new ArrayList<>();
                // Only a list longer than three shows the "all plans" link and is cut down. For
                // example, 5 plans show indices 0 to 2 with the link visible. Three or fewer
                // plans, or a null list, pass through unchanged with the link hidden.
                if (homeDataBean.mPlanList != null && homeDataBean.mPlanList.size() > 3) {
                    allPlanLink.setVisibility(View.VISIBLE);
                    // subList returns a view backed by mPlanList, not a copy, so the adapter
                    // shares storage with the view model's data.
                    studyPlanBeans = homeDataBean.mPlanList.subList(0, 3);
                } else {
                    allPlanLink.setVisibility(View.GONE);
                    studyPlanBeans = homeDataBean.mPlanList;
                }
                // setNewData swaps the adapter's list. A null list here leaves the strip empty.
                studyPlanAdapter.setNewData(studyPlanBeans);
                studyPlanAdapter.notifyDataSetChanged();
                //设置新的内容
                setBanners(homeDataBean.mBannerList);
                // Rendering fresh data uses false, which loads real images and skips the exposure
                // trackers.
                renderModules(homeDataBean, false);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The result comes back through the getHomeData observer above, not through this
                // callback.
                viewModel.refreshHomeData();
            }
        });

        studyPlanRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ((SimpleItemAnimator) studyPlanRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        // Starts with a null list. The observer supplies items later through setNewData.
        studyPlanAdapter = new BaseQuickAdapter<StudyPlanBean, BaseViewHolder>(R.layout.itemview_study_plan_main, null) {
            @Override
            protected void convert(BaseViewHolder helper, final StudyPlanBean item) {
                helper.setText(R.id.title, item.name);
                // The per-day figure rounds to nearest by adding 0.5 and truncating. For example,
                // 10 resources over 3 days gives 3.33 + 0.5 = 3.83, which truncates to 3, and 11
                // over 2 gives 6. Because this is float division, a planDayCount of 0 does not
                // throw.
                helper.setText(R.id.caluteText, item.planDayCount + "天·共" + item.resourceCount + "个知识·每天学" +
                        (int) (((float) item.resourceCount / ((float) item.planDayCount)) + 0.5F) + "个知识");
                helper.setText(R.id.dayBigText, "" + item.planDayCount);
                // The card background is chosen from the plan's category name by
                // CommonUtils.getPlaneBgRes.
                int bgRes = CommonUtils.getPlaneBgRes(item.categoryName);
                helper.setImageResource(R.id.mainBg, bgRes);
                helper.setGone(R.id.addedJiHuaFlag, item.isShowAddMyPlanFlag());
            }
        };
        studyPlanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is an index into the full mPlanList. It matches the adapter
                // position because the shown list is that list's first three entries.
                StudyPlanBean studyPlanBean = viewModel.getHomeData().getValue().mPlanList.get(position);
                getActivity().startActivity(HotPlanDetailActivity.createIntent(getActivity(), studyPlanBean));
            }
        });
        studyPlanRecycler.setAdapter(studyPlanAdapter);
        // The adapter starts empty and receives banners through setBanners. A notification banner
        // opens LiveTipActivity and returns before the click report, so only web banners are
        // reported.
        final PagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getActivity(), new ArrayList<BannerBean.Banner>(), new BannerPagerAdapter.BannerClickListener() {
            @Override
            public void onBannerClick(BannerBean.Banner banner) {
                if (banner.flagNotification) {
                    getContext().startActivity(LiveTipActivity.createIntent(getContext()));
                    return;
                } else {
                    // The token query parameter is added only when the application reports a
                    // configured URL. Both branches append osType and the app version name after a
                    // "?".
                    if (DemoApplication.getInstance().isUrlConfigured()) {
                        startActivity(BannerWebActivity.newIntent(getActivity(), banner.getJumpUrl() + "?token=" + ApiHelper.token + "&osType=10&appVersion=" + CommonUtils.getVersionName(getActivity()),
                                banner.getId()));
                    } else {
                        startActivity(BannerWebActivity.newIntent(getActivity(), banner.getJumpUrl() + "?osType=10&appVersion=" + CommonUtils.getVersionName(getActivity()),
                                banner.getId()));
                    }
                }
                // Reports the banner id after the web activity is started.
                UserApi.reportBannerClick(banner.getId(), 0, null);
            }
        });
        //调整banner的高度。
        ViewGroup.LayoutParams lp = bannerPager.getLayoutParams();
        // The pager height is two fifths of the content height, with integer division done first.
        // For example, 1000 px gives 200 × 2 = 400 px, and 1003 px also gives 400 px.
        int widthHeight = CommonUtils.getContentHeight(getActivity());
        lp.height = (widthHeight / 5) * 2;
        bannerPager.setLayoutParams(lp);
        bannerPager.setAdapter(bannerPagerAdapter);
        // The indicator is bound to the pager after the adapter is attached.
        bannerIndicator.setViewPager(bannerPager);
        // Registering the indicator's observer on the adapter lets its dots follow later changes
        // to the banner count made through setBanners.
        bannerPagerAdapter.registerDataSetObserver(bannerIndicator.getDataSetObserver());
        // From here on, refreshIfReady and loadBanners can use the views.
        isViewReady = true;

        // 保底的缓存数据。
        String data = ObjectCache.readCache(getContext(), "home");
        if (!TextUtils.isEmpty(data)) {
            HomeDataBean dataBean = new HomeDataBean();
            dataBean.mModuleList = ResponseParser.parseHomeModuleList(data);
            // Passing true renders grey placeholders and exposure trackers instead of loading
            // images. The first network emission removes these views and re-renders them.
            renderModules(dataBean, true);
        }

        // autoRefresh shows the spinner and calls the refresh listener, which starts the first
        // network load.
        refreshLayout.autoRefresh();
        // Debug builds show whether appUrl equals baseUrl, labelled as the production or test
        // server, together with the channel name.
        if (ApiUrls.debugEnabled) {
            String channel = CommonUtils.getChannelName();
            Toast.makeText(getContext(), "当前是：" + (ApiUrls.appUrl.equals(ApiUrls.baseUrl) ? "正式服务器" : "测试服务器") + "  \n当前渠道是" + channel, Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /**
     * Rebuilds every module view after the container's built-in children. displayStyle 40 becomes
     * a two-column grid of theme cards over topicList. Styles 10, 20 and 30 fill two full-height
     * cards with a theme card and/or four-item resource pages. Any other style leaves both cards
     * empty. saveCache is passed down so cached renders draw placeholders and register exposure
     * trackers.
     */
    private void renderModules(HomeDataBean homeDataBean, boolean saveCache) {
        // A fresh list, so views from the previous render are no longer animated or cleared.
        animatedViews = new ArrayList<>();
        List<HomeModuleBean> moduleBeanList = homeDataBean.mModuleList;
        //清理掉模块。
        if (moduleContainer.getChildCount() > containerChildCount) {
            moduleContainer.removeViews(containerChildCount, moduleContainer.getChildCount() - containerChildCount);
        }

        if (moduleBeanList != null) {
            for (final HomeModuleBean module : moduleBeanList) {
                int layoutId;
                // Style 40 uses its own layout that contains the moduleRecycle grid. Every other
                // style uses the layout with card1 and card2.
                layoutId = module.displayStyle == 40 ? R.layout.main_page_category_view_multi_theme_type : R.layout.main_page_category_view;
                final View view = LayoutInflater.from(getContext()).inflate(layoutId, moduleContainer, false);
                moduleContainer.addView(view);
                //设置模块标题。
                TextView mainTitle = view.findViewById(R.id.TVmainTitle);
                Button mainBtn = view.findViewById(R.id.toPageBtn);
                // The "more" button does not navigate directly. It broadcasts
                // ACTION_JUMP_TO_AR_RES_PAGE with the module's jumpToCategoryName in the "data"
                // extra, leaving any registered receiver to switch pages.
                mainBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_JUMP_TO_AR_RES_PAGE");
                        intent.putExtra("data", module.jumpToCategoryName);
                        getActivity().sendBroadcast(intent);
                    }
                });
                // String.replace strips every occurrence of "初中" from the module name before it is
                // shown.
                mainTitle.setText(module.name.replace("初中", ""));


                //设置知识块
                if (module.displayStyle == 40) {
                    RecyclerView recyclerView = view.findViewById(R.id.moduleRecycle);
                    List<HomeModuleBean.ModuleResourceBean> moduleResourceBeanList = module.previewResult.topicList;
                    // Each grid cell gets a full-height root and then a theme card for the topic
                    // at its adapter position. The cell list and the card data both come from the
                    // same topicList.
                    final BaseQuickAdapter adapter = new BaseQuickAdapter<HomeModuleBean.ModuleResourceBean, BaseViewHolder>(R.layout.item_view_home_theme_item, moduleResourceBeanList) {
                        @Override
                        protected void convert(BaseViewHolder helper, HomeModuleBean.ModuleResourceBean item) {
                            ViewGroup root = helper.getView(R.id.root);
                            setFullScreenHeight(root);
                            addThemeCard(module, root, helper.getAdapterPosition(), saveCache);
                        }
                    };
                    recyclerView.setAdapter(adapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    // Item spacing is one twenty-first of the content width, which is the screen
                    // width minus the side margin on both sides. For example, 1080 px with a 40 px
                    // margin gives 1000 / 21 = 47 px before CommonUtils.pxToDp converts it.
                    int mainContentWidth = ScreenUtils.getScreenWidth(getContext()) - ((int) getResources().getDimension(R.dimen.main_page_margin_left_right) * 2);
                    int itemWith = mainContentWidth / 21;
                    int space = CommonUtils.pxToDp(getContext(), itemWith);
                    recyclerView.addItemDecoration(new SpacingItemDecoration(space, space, 0));

                } else {
                    ViewGroup card1 = view.findViewById(R.id.card1);
                    ViewGroup card2 = view.findViewById(R.id.card2);
                    // Both cards are made as tall as the content area before anything is added to
                    // them.
                    setFullScreenHeight(card1);
                    setFullScreenHeight(card2);
                    //判断样式。
                    if (module.displayStyle == 10) {
                        addThemeCard(module, card1, 0, saveCache);
                        addResourceGrid(module, card2, 0, saveCache);
                    } else if (module.displayStyle == 20) {
                        addThemeCard(module, card2, 0, saveCache);
                        addResourceGrid(module, card1, 0, saveCache);
                    } else if (module.displayStyle == 30) {
                        addResourceGrid(module, card1, 0, saveCache);
                        addResourceGrid(module, card2, 1, saveCache);
                    }
                }

                //设置更多按钮。
                if (module.flagJump == 0) {
                    mainBtn.setVisibility(View.GONE);
                } else {
                    mainBtn.setVisibility(View.VISIBLE);
                }

                // Only cached renders track the module header.
                if (saveCache) {
                    ExposureTracker exposureTracker = new ExposureTracker();
                    exposureTracker.add(mainTitle, mainBtn);
                    exposureTracker.start();
                }
            }
        }
    }

    /**
     * Adds the topic at the given index of module.previewResult.topicList to parant. If the list
     * is null or too short, nothing is added. The topic's displayStyle picks the look: 30 is one
     * large image, 10 is a grid filled by CommonUtils.fillGridRows, and anything else is three
     * icon-and-text rows. Each look opens BigPicDetailActivity with a different type and
     * shared-element transition.
     */
    private void addThemeCard(HomeModuleBean module, ViewGroup parant, int index, boolean saveCache) {
        ExposureTracker exposureTracker = null;
        // The tracker exists only in cache mode. Every later use of it is guarded by the same
        // flag.
        if (saveCache) {
            exposureTracker = new ExposureTracker();
        }
        List<HomeModuleBean.ModuleResourceBean> moduleResourceBeanList = module.previewResult.topicList;
        if (moduleResourceBeanList != null && moduleResourceBeanList.size() > index) {
            final HomeModuleBean.ModuleResourceBean resourceBean = moduleResourceBeanList.get(index);
            int layout = 0;
            // A titlePosition of 10 uses the regular card layout. Any other value uses the reverse
            // layout.
            if (resourceBean.titlePosition == 10) {
                layout = R.layout.main_page_zhuti_cardview;
            } else {
                layout = R.layout.main_page_zhuti_cardview_reverse;
            }
            final CardView view = (CardView) LayoutInflater.from(getContext()).inflate(layout, parant, false);
            parant.addView(view);
            final TextView title = view.findViewById(R.id.title);
            final TextView subTitle = view.findViewById(R.id.subTitle);
            View line = view.findViewById(R.id.line);
            final ViewGroup resourceLayout = view.findViewById(R.id.other);
            //填充数据
            if (!TextUtils.isEmpty(resourceBean.name)) {
                title.setText(resourceBean.name);
            }
            if (!TextUtils.isEmpty(resourceBean.subTitle)) {
                subTitle.setText(resourceBean.subTitle);
            }
            // Both the big-picture and grid looks hide the divider line. The row look keeps it.
            if (resourceBean.displayStyle == 30 || resourceBean.displayStyle == 10) {
                line.setVisibility(View.GONE);
                //加载图片
                if (resourceBean.displayStyle == 30) {
                    ImageView imageView = new ImageView(getContext());
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setId(R.id.bigPic);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // In cache mode no image is requested, so the view stays empty and is only
                    // registered with the tracker. Fresh renders load the icon with a placeholder.
                    if (saveCache) {
                        exposureTracker.add(imageView, title, subTitle);
                    }
                    if (!saveCache) {
                        Glide.with(getContext()).load(resourceBean.iconImageUrl).placeholder(R.drawable.grid_default_pic).into(imageView);
                    }
                    resourceLayout.addView(imageView);
                    // The transition names are set only at click time. The same three name strings
                    // are then paired in the scene transition.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAnimations();
                            imageView.setTransitionName("bigPic");
                            title.setTransitionName("title");
                            subTitle.setTransitionName("subTitle");
                            Pair<View, String> p1 = new Pair<>(imageView, "bigPic");
                            Pair<View, String> p2 = new Pair<>(title, "title");
                            Pair<View, String> p3 = new Pair<>(subTitle, "subTitle");
                            // OpenItemAction.mOpenCateName is a shared static field, set to this
                            // module's category just before the detail activity starts.
                            OpenItemAction.mOpenCateName = module.jumpToCategoryName;
                            ContextCompat.startActivity(getActivity(), BigPicDetailActivity.newIntent(getActivity(), resourceBean, BigPicDetailActivity.typeBigPic), ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p2, p3, p1).toBundle());
                        }
                    });
                } else {
                    // The grid look gets 4 dp top and 28 dp bottom margins on the existing params
                    // of the "other" container.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) resourceLayout.getLayoutParams();
                    layoutParams.topMargin = CommonUtils.dpToPx(getContext(), 4);
                    layoutParams.bottomMargin = CommonUtils.dpToPx(getContext(), 28);
                    CommonUtils.fillGridRows(getActivity(), resourceLayout, resourceBean, false);
                    // Registering the grid lets startAnimations animate its children and lets
                    // clearAnimations stop them before a transition starts.
                    animatedViews.add(resourceLayout);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAnimations();
                            title.setTransitionName("title");
                            subTitle.setTransitionName("subTitle");
                            view.setTransitionName("cardView");
                            Pair<View, String> p1 = new Pair<>(title, "title");
                            Pair<View, String> p2 = new Pair<>(subTitle, "subTitle");
                            Pair<View, String> p3 = new Pair<>(view, "cardView");
                            OpenItemAction.mOpenCateName = module.jumpToCategoryName;
                            ContextCompat.startActivity(getActivity(), BigPicDetailActivity.newIntent(getActivity(), resourceBean, BigPicDetailActivity.typeGrid), ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3).toBundle());
                        }
                    });
                    if (saveCache) {
                        exposureTracker.add(resourceLayout, title, subTitle);
                    }
                }
            } else {
                //填写内容到others
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) resourceLayout.getLayoutParams();
                layoutParams.topMargin = CommonUtils.dpToPx(getContext(), 17);
                layoutParams.leftMargin = CommonUtils.dpToPx(getContext(), 19);
                List<ZhiShiItemBean> zhiShiItemBeans = resourceBean.subProductList;
                if (zhiShiItemBeans != null) {
                    // The two clamps together always give 3 when the list is non-null. For
                    // example, size 1 becomes 1 and then 3, size 5 becomes 3 and stays 3, and size
                    // 0 becomes 3. A null list adds no rows.
                    int showCount = zhiShiItemBeans.size() > 3 ? 3 : zhiShiItemBeans.size();
                    showCount = showCount < 3 ? 3 : showCount;
                    for (int i = 0; i < showCount; i++) {
                        RelativeLayout itemView = new RelativeLayout(getContext());
                        // Zero height with weight 1 splits the container's height equally among
                        // the three rows.
                        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                        itemParams.weight = 1;
                        itemView.setLayoutParams(itemParams);
                        resourceLayout.addView(itemView);
                        // The icon is a RadiuImageView with a 12 dp value given to its
                        // constructor. It fills the row height minus a 20 dp bottom margin, and
                        // its width follows the image because of adjustViewBounds.
                        ImageView iconImg = new RadiuImageView(getContext(), CommonUtils.dpToPx(getContext(), 12));
                        iconImg.setAdjustViewBounds(true);
                        iconImg.setId(R.id.iconImg);
                        itemView.addView(iconImg);
                        RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        ip.bottomMargin = CommonUtils.dpToPx(getContext(), 20);
                        iconImg.setLayoutParams(ip);
                        //添加空白提示
                        ImageView placeholder = new ImageView(getContext());
                        RelativeLayout.LayoutParams placePramas = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(getContext(), 5));
                        placeholder.setId(R.id.emptyTip);
                        placePramas.addRule(RelativeLayout.CENTER_VERTICAL);
                        placeholder.setLayoutParams(placePramas);
                        itemView.addView(placeholder);
                        //填写文案。
                        TextView subTitleText = new TextView(getContext());
                        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.mainpage_zhuti_sub_title_text_size));
                        subTitleText.setTextColor(0xb3666666);
                        subTitleText.setSingleLine(true);
                        subTitleText.setId(R.id.titleText);
                        subTitleText.setEllipsize(TextUtils.TruncateAt.END);
                        RelativeLayout.LayoutParams ip2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        ip2.leftMargin = CommonUtils.dpToPx(getContext(), 8);
                        // Both texts are placed right of the icon by its id, so the icon's setId
                        // must come first.
                        ip2.addRule(RelativeLayout.RIGHT_OF, R.id.iconImg);
                        ip2.addRule(RelativeLayout.ABOVE, R.id.emptyTip);
                        ip2.bottomMargin = CommonUtils.dpToPx(getContext(), 15);
                        subTitleText.setLayoutParams(ip2);
                        itemView.addView(subTitleText);

                        //主标题
                        TextView mainTitle2 = new TextView(getContext());
                        mainTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.open_all_text_size));
                        mainTitle2.setTextColor(0xff333333);
                        mainTitle2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mainTitle2.setSingleLine(true);
                        mainTitle2.setEllipsize(TextUtils.TruncateAt.END);
                        itemView.addView(mainTitle2);
                        RelativeLayout.LayoutParams ip3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        ip3.leftMargin = CommonUtils.dpToPx(getContext(), 8);
                        ip3.addRule(RelativeLayout.RIGHT_OF, R.id.iconImg);
                        ip3.addRule(RelativeLayout.BELOW, R.id.emptyTip);
                        mainTitle2.setLayoutParams(ip3);
                        // A row is filled only when its index is inside the list, the item is not
                        // null, and this is not a cached render. Otherwise the row keeps empty
                        // text and an unloaded icon.
                        if (resourceBean.subProductList != null && i < resourceBean.subProductList.size() && resourceBean.subProductList.get(i) != null && !saveCache) {
                            final ZhiShiItemBean zhiShiItemBean = resourceBean.subProductList.get(i);
                            Glide.with(getContext()).load(zhiShiItemBean.iconImageUrl).placeholder(R.drawable.grid_default_pic).into(iconImg);
                            String unit = "";
                            if (!TextUtils.isEmpty(zhiShiItemBean.unit)) {
                                unit = zhiShiItemBean.unit.split(" ")[0];
                            }
                            // The subtitle joins the item's level-one category name and the
                            // catalog names returned by CommonUtils.getCatalogNames.
                            subTitleText.setText(zhiShiItemBean.level1CategoryName + " " + CommonUtils.getCatalogNames(zhiShiItemBean));
                            CommonUtils.padToThreeDigits(zhiShiItemBean.displaySeq);
                            mainTitle2.setText(zhiShiItemBean.mainTitle);
                        }
                        // Cached rows show the grey default picture and are tracked.
                        if (saveCache) {
                            Glide.with(getContext()).load(R.drawable.grid_default_pic_gray).into(iconImg);
                            exposureTracker.add(iconImg, mainTitle2, subTitleText);
                        }
                    }
                    // The card's own title and subtitle are tracked after the rows.
                    if (saveCache) {
                        exposureTracker.add(title, subTitle);
                    }
                    // Same transition as the grid look, except the activity type is typeSmallPic.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAnimations();
                            title.setTransitionName("title");
                            subTitle.setTransitionName("subTitle");
                            view.setTransitionName("cardView");
                            Pair<View, String> p1 = new Pair<>(title, "title");
                            Pair<View, String> p2 = new Pair<>(subTitle, "subTitle");
                            Pair<View, String> p3 = new Pair<>(view, "cardView");
                            OpenItemAction.mOpenCateName = module.jumpToCategoryName;
                            ContextCompat.startActivity(getActivity(), BigPicDetailActivity.newIntent(getActivity(), resourceBean, BigPicDetailActivity.typeSmallPic), ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2, p3).toBundle());
                        }
                    });
                }
            }
        }
        // The tracker is started only after every view has been added to it for this card.
        if (saveCache) {
            exposureTracker.start();
        }
    }

    /**
     * Fills parent with a four-slot resource view for one page of
     * module.previewResult.resourceList. Page n covers items 4n to 4n + 3. Slots without an item
     * keep the layout's defaults, hide their VIP badge and ignore clicks.
     */
    private void addResourceGrid(final HomeModuleBean module, ViewGroup parent, int page, boolean saveCache) {
        final View resourcePart = LayoutInflater.from(getContext()).inflate(R.layout.main_page_zhuti_resview, parent, false);
        parent.addView(resourcePart);
        final ImageView img1 = resourcePart.findViewById(R.id.imageView1);
        final ImageView img2 = resourcePart.findViewById(R.id.imageView2);
        final ImageView img3 = resourcePart.findViewById(R.id.imageView3);
        final ImageView img4 = resourcePart.findViewById(R.id.imageView4);
        final ImageView vipImg1 = resourcePart.findViewById(R.id.vipImg1);
        final ImageView vipImg2 = resourcePart.findViewById(R.id.vipImg2);
        final ImageView vipImg3 = resourcePart.findViewById(R.id.vipImg3);
        final ImageView vipImg4 = resourcePart.findViewById(R.id.vipImg4);
        final TextView title1 = resourcePart.findViewById(R.id.title1);
        final TextView title2 = resourcePart.findViewById(R.id.title2);
        final TextView title3 = resourcePart.findViewById(R.id.title3);
        final TextView title4 = resourcePart.findViewById(R.id.title4);
        final TextView subtitle1 = resourcePart.findViewById(R.id.subtitle1);
        final TextView subtitle2 = resourcePart.findViewById(R.id.subtitle2);
        final TextView subtitle3 = resourcePart.findViewById(R.id.subtitle3);
        final TextView subtitle4 = resourcePart.findViewById(R.id.subtitle4);
        //设置vip标记不可见
        vipImg1.setVisibility(View.GONE);
        vipImg2.setVisibility(View.GONE);
        vipImg3.setVisibility(View.GONE);
        vipImg4.setVisibility(View.GONE);
        // In cache mode all twelve slot views are tracked, whether or not the page has items.
        if (saveCache) {
            ExposureTracker exposureTracker = new ExposureTracker();
            exposureTracker.add(img1, img2, img3, img4, title1, title2, title3, title4, subtitle1, subtitle2, subtitle3, subtitle4);
            exposureTracker.start();
        }
        List<HomeModuleBean.ModuleResourceBean> list = module.previewResult.resourceList;
        // The page needs at least one item. For example, page 1 needs 5 or more items, and with 4
        // items the slots are left at their defaults.
        if (list != null && list.size() >= 1 + page * 4) {
            // The end index is capped at the list size. For example, 6 items on page 1 give
            // subList(4, 6), which holds 2 items, so slots 3 and 4 stay empty. The sublist is a
            // view backed by resourceList, and the click listeners below read it later.
            List<HomeModuleBean.ModuleResourceBean> resourceBeanList = list.subList(page * 4, list.size() < (page + 1) * 4 ? list.size() : (page + 1) * 4);
            RequestOptions defaultOp = new RequestOptions();
            defaultOp.centerCrop().transform(new RoundedCornersTransform(12, 0));
            // Cached renders skip image loading. Titles, subtitles and badges are still filled
            // from the cached data.
            if (!saveCache) {
                loadResourceIcon(img1, resourceBeanList, defaultOp, 0);
                loadResourceIcon(img2, resourceBeanList, defaultOp, 1);
                loadResourceIcon(img3, resourceBeanList, defaultOp, 2);
                loadResourceIcon(img4, resourceBeanList, defaultOp, 3);
            }
            // 不足四个的页面只给存在的资源显示vip标记
            vipImg1.setVisibility(resourceBeanList.size() > 0 && resourceBeanList.get(0) != null && resourceBeanList.get(0).flagOnlyMemberBuy ? View.VISIBLE : View.GONE);
            vipImg2.setVisibility(resourceBeanList.size() > 1 && resourceBeanList.get(1) != null && resourceBeanList.get(1).flagOnlyMemberBuy ? View.VISIBLE : View.GONE);
            vipImg3.setVisibility(resourceBeanList.size() > 2 && resourceBeanList.get(2) != null && resourceBeanList.get(2).flagOnlyMemberBuy ? View.VISIBLE : View.GONE);
            vipImg4.setVisibility(resourceBeanList.size() > 3 && resourceBeanList.get(3) != null && resourceBeanList.get(3).flagOnlyMemberBuy ? View.VISIBLE : View.GONE);
            setResourceTitle(title1, resourceBeanList, 0);
            setResourceTitle(title2, resourceBeanList, 1);
            setResourceTitle(title3, resourceBeanList, 2);
            setResourceTitle(title4, resourceBeanList, 3);
            setResourceSubtitle(subtitle1, resourceBeanList, 0);
            setResourceSubtitle(subtitle2, resourceBeanList, 1);
            setResourceSubtitle(subtitle3, resourceBeanList, 2);
            setResourceSubtitle(subtitle4, resourceBeanList, 3);

            // Each slot's click is dropped when ClickThrottle reports a fast click or when the
            // slot has no item. Otherwise it stops running animations and opens the resource with
            // the slot image as the "mainModelImg" shared element.
            resourcePart.findViewById(R.id.layout1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    if (resourceBeanList.size() >= 1 && resourceBeanList.get(0) != null) {
                        clearAnimations();
                        Pair<View, String> p1 = new Pair<>(img1, "mainModelImg");
                        final HomeModuleBean.ModuleResourceBean bean = resourceBeanList.get(0);
                        // For the module named "趣味科普", the bean's level2CategoryName is
                        // overwritten with its level1CategoryName before opening. This changes the
                        // bean object that the list holds.
                        if ("趣味科普".equals(module.name)) {
                            bean.level2CategoryName = bean.level1CategoryName;
                        }
                        CommonUtils.openModuleResource(getActivity(), bean, p1);
                    }
                }
            });

            resourcePart.findViewById(R.id.layout2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    if (resourceBeanList.size() >= 2 && resourceBeanList.get(1) != null) {
                        clearAnimations();
                        Pair<View, String> p1 = new Pair<>(img2, "mainModelImg");
                        final HomeModuleBean.ModuleResourceBean bean = resourceBeanList.get(1);
                        if ("趣味科普".equals(module.name)) {
                            bean.level2CategoryName = bean.level1CategoryName;
                        }
                        CommonUtils.openModuleResource(getActivity(), bean, p1);
                    }
                }
            });

            resourcePart.findViewById(R.id.layout3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    if (resourceBeanList.size() >= 3 && resourceBeanList.get(2) != null) {
                        clearAnimations();
                        Pair<View, String> p1 = new Pair<>(img3, "mainModelImg");
                        final HomeModuleBean.ModuleResourceBean bean = resourceBeanList.get(2);
                        if ("趣味科普".equals(module.name)) {
                            bean.level2CategoryName = bean.level1CategoryName;
                        }
                        CommonUtils.openModuleResource(getActivity(), bean, p1);
                    }
                }
            });

            resourcePart.findViewById(R.id.layout4).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isFastClick()) {
                        return;
                    }
                    if (resourceBeanList.size() >= 4 && resourceBeanList.get(3) != null) {
                        clearAnimations();
                        Pair<View, String> p1 = new Pair<>(img4, "mainModelImg");
                        final HomeModuleBean.ModuleResourceBean bean = resourceBeanList.get(3);
                        if ("趣味科普".equals(module.name)) {
                            bean.level2CategoryName = bean.level1CategoryName;
                        }
                        CommonUtils.openModuleResource(getActivity(), bean, p1);
                    }
                }
            });

        }

    }

    /**
     * Loads the icon at index with the given options and a default placeholder. A missing or null
     * item leaves the view unchanged.
     */
    private void loadResourceIcon(ImageView imageView, List<HomeModuleBean.ModuleResourceBean> resourceBeanList, RequestOptions options, int index) {
        if (index < resourceBeanList.size() && resourceBeanList.get(index) != null) {
            Glide.with(getContext()).load(resourceBeanList.get(index).iconImageUrl)
                    .apply(options)
                    .placeholder(R.drawable.grid_default_pic).into(imageView);
        }
    }

    /**
     * Sets the item's name. An out-of-range or null item leaves the text as it is.
     */
    private void setResourceTitle(TextView textView, List<HomeModuleBean.ModuleResourceBean> resourceBeanList, int index) {
        if (index < resourceBeanList.size() && resourceBeanList.get(index) != null) {
            textView.setText(resourceBeanList.get(index).name);
        }
    }

    /**
     * Builds the subtitle from the first space-separated word of each catalog item name, each
     * followed by a space. For example, names "Algebra unit3" and "Geometry" give "Algebra
     * Geometry ". A null catalog list gives an empty string.
     */
    private void setResourceSubtitle(TextView textView, List<HomeModuleBean.ModuleResourceBean> resourceBeanList, int index) {
        if (index < resourceBeanList.size() && resourceBeanList.get(index) != null) {
            HomeModuleBean.ModuleResourceBean bean = resourceBeanList.get(index);
            String s = "";
            List<MelleLorCategoryBean.catalogItem> catalogItemList = bean.catalogDetailList;
            if (catalogItemList != null) {
                for (MelleLorCategoryBean.catalogItem item : catalogItemList) {
                    // A name made only of spaces passes the isEmpty check, but split returns an
                    // empty array for it. The length check skips such a name instead of reading
                    // index 0.
                    if (!TextUtils.isEmpty(item.name) && item.name.split(" ").length > 0) {
                        s += item.name.split(" ")[0] + " ";
                    }
                }
            }
            textView.setText(s);
        }
    }


    /**
     * Sets the view's existing layout params to the content height from
     * CommonUtils.getContentHeight. This relies on the view already having params from being
     * inflated into a parent.
     */
    private void setFullScreenHeight(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = CommonUtils.getContentHeight(getActivity());
        view.setLayoutParams(layoutParams);
    }


    /**
     * Used from outside to trigger the same refresh as a pull. It does nothing before onCreateView
     * has finished.
     */
    public void refreshIfReady() {
        if (!isViewReady) {
            return;
        }
        refreshLayout.autoRefresh();
    }

    /**
     * Stops the animation on each child of every registered grid layout. It runs before each
     * detail activity is launched.
     */
    public void clearAnimations() {
        if (animatedViews != null && animatedViews.size() > 0) {
            for (View view : animatedViews) {
                ViewGroup partLayout = (ViewGroup) view;
                for (int l = 0; l < partLayout.getChildCount(); l++) {
                    partLayout.getChildAt(l).clearAnimation();
                }
            }
        }
    }


    /**
     * Fetches banners separately from the home data. The request code 22222 is sent and then
     * checked on the response. Failed responses are ignored. A response without content leads to
     * setBanners(null), which leaves the current banners in place.
     */
    public void loadBanners() {
        if (!isViewReady) {
            return;
        }
        ResourceApi.requestBanners(22222, new ResponseCallback() {
            @Override
            public void onResponse(int i, String value, Boolean isSuccess) {
                if (i == 22222 && isSuccess) {
                    BannerBean bannerBean = JsonUtils.fromJson(value, BannerBean.class);
                    List<BannerBean.Banner> banners = null;
                    if (bannerBean != null && bannerBean.getContent() != null) {
                        banners = bannerBean.getContent().records;
                    }
                    setBanners(banners);
                }
            }
        });
    }

    /**
     * Handles the two buttons that register this fragment as their listener in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toAllJihua:
                //进入所有计划栏目。
                startActivity(HotPlanListActivity.createIntent(getActivity(), studyPlanPage));
                break;
            case R.id.logoBtn:
                // The "My" tab opens only when the application reports that no URL is configured.
                // Otherwise the logo click does nothing.
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    ((NewFirstActivity) getActivity()).openMyTab();
                }
        }
    }

    /**
     * Starts a new scroll animation from CommonUtils.createScrollAnimation(false) on each child of
     * every registered grid layout. Nothing happens before the first render.
     */
    public void startAnimations() {
        if (animatedViews != null && animatedViews.size() > 0) {
            for (View view : animatedViews) {
                ViewGroup partLayout = (ViewGroup) view;
                for (int l = 0; l < partLayout.getChildCount(); l++) {
                    partLayout.getChildAt(l).startAnimation(CommonUtils.createScrollAnimation(false));
                }
            }
        }
    }

}
