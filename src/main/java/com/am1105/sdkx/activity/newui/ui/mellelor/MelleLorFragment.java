/*
 * Shows one swipeable page per category, with a sliding tab strip for the titles. onCreateView
 * finds the views, sets prepared and asks MelleLorViewModel to load. When the result arrives, the
 * observer builds a MelleLorCommonFragment for each category, stores them in fragments and
 * categoryNames, binds them to the ViewPager and the tab strip, and then runs any selectCategory
 * request that came in early. refreshAll, updateUserInfo and refreshCurrent pass their work on to
 * those child pages and return at once until prepared is set. A switch callback given to every
 * page decides whether the header or the content layout sits on top.
 */
package com.am1105.sdkx.activity.newui.ui.mellelor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import arresmodel.MelleLorViewModel;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.ui.mellelor.common.MelleLorCommonFragment;
import com.am1105.sdkx.bean.MelleLorBean;
import com.am1105.sdkx.bean.CategoryBean;
import com.flyco.tablayout.SlidingTabLayout;

import app.common.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.home.FragmentListAdapter;

import app.mellelor.MelleLorTitledFragment;

import util.Logger;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseFragment;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Tab page that builds one titled child fragment per category from MelleLorViewModel data. Calls made
 * before the view exists are ignored, or deferred in the case of selectCategory.
 */
public class MelleLorFragment extends BaseFragment {


    /**
     * Asks every category page to reload its data. Before onCreateView has run it returns at once,
     * and before the categories arrive fragments is still the empty initial list, so nothing
     * happens.
     */
    public void refreshAll() {

        if(!prepared) {
            return;
        }

        if (fragments != null) {
            for(Fragment f : fragments) {
                // The cast holds because only MelleLorCommonFragment instances are ever added to
                // fragments.
                MelleLorCommonFragment melleLorCommonFragment = (MelleLorCommonFragment)f;
                melleLorCommonFragment.refreshData();
            }
        }
    }

    /**
     * Hands the same UserInfoBean to every existing page, behind the same prepared guard as
     * refreshAll. Pages built by a later load result do not receive this info.
     */
    public void updateUserInfo(UserInfoBean info) {

        if(!prepared) {
            return;
        }

        if (fragments != null) {
            for(Fragment f : fragments) {
                MelleLorCommonFragment melleLorCommonFragment = (MelleLorCommonFragment)f;
                melleLorCommonFragment.updateUserInfo(info);
            }
        }
    }

    /**
     * Moves the tab strip to the page whose full category name equals category. It matches against
     * categoryNames, not the shortened tab titles. For example, with categoryNames {"A", "初中B"}
     * the second tab reads "B", and only "初中B" selects index 1. An unknown name leaves the current
     * tab as it is, and any exception thrown by the lookup or the tab switch is swallowed.
     */
    public void selectCategory(final String category) {

        // Only the latest early request is kept; a second call before the categories arrive replaces
        // the first.
        if(!prepared || categoryNames == null) {
            Logger.log("isPrepareding....");
            // retried once the categories have been loaded
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    selectCategory(category);
                }
            };
            return;
        }

        try {

            if (categoryNames != null) {
                List<String> names = Arrays.asList(categoryNames);
                if (names.contains(category)) {
                    // With duplicate names the first match wins. The index lines up with the page
                    // order because names and fragments are filled in the same loop.
                    int index = names.indexOf(category);
                    tabLayout.setCurrentTab(index, false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reloads only the visible page. The bound check skips the call when the tab index is not
     * below the page count, for example index 0 with an empty list.
     */
    public void refreshCurrent() {

        if(!prepared) {
            return;
        }

        if (fragments != null) {
            if (tabLayout.getCurrentTab() < fragments.size()) {
                ((MelleLorCommonFragment)fragments.get(tabLayout.getCurrentTab())).refreshData();
            }
        }
    }


    private MelleLorViewModel arViewModel;

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private FrameLayout contentLayout;

    private RelativeLayout headLayout;

    private RelativeLayout spinnerContent;

    private LinearLayout spinnerLayout;

    /**
     * Pages in tab order. The data observer only ever appends to this list, in step with
     * categoryNames.
     */
    List<Fragment> fragments = new ArrayList<>();

    /**
     * Full category names indexed like fragments. It stays null until the first load result, and
     * selectCategory uses that null as its not-ready signal.
     */
    private String[] categoryNames;

    FragmentListAdapter pagerAdapter;

    /**
     * Set in onCreateView once the views and listeners exist. The public refresh methods check it
     * so they never touch tabLayout before it has been assigned.
     */
    private boolean prepared = false;
    /**
     * Static, so all instances of this fragment share one deferred request. The observer clears it
     * after running it.
     */
    private static Runnable pendingRunnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Scoped to this fragment, so the same ViewModel instance is returned across configuration
        // changes.
        arViewModel = ViewModelProviders.of(this).get(MelleLorViewModel.class);
        View root = inflater.inflate(R.layout.fragment_mellelor, container, false);

        tabLayout = root.findViewById(R.id.tablayout);
        viewPager = root.findViewById(R.id.viewpage);
        contentLayout = root.findViewById(R.id.content);
        headLayout = root.findViewById(R.id.head);
        spinnerContent = root.findViewById(R.id.spinnerContent);
        spinnerLayout = root.findViewById(R.id.spinnerLayout);

        TextView kemuBtn = root.findViewById(R.id.kemuBtn);
        TextView nianjiBtn = root.findViewById(R.id.nianjiBtn);
        TextView spinnerText = root.findViewById(R.id.spinnerText);

        // One listener shared by every page. Opening a page's content raises contentLayout above
        // headLayout in the z-order, and closing it brings the header back on top.
        ContentSwitchListener listener = new ContentSwitchListener() {
            @Override
            public void onSwitch(boolean isOpen) {
                if (isOpen) {
                    contentLayout.bringToFront();
                } else {
                    headLayout.bringToFront();
                }
            }
        };

        // Each emission appends new pages to fragments and then builds a new adapter over the
        // whole list.
        arViewModel.getResData()
                .observe(this, new Observer<MelleLorBean>() {
                    @Override
                    public void onChanged(MelleLorBean data) {
                        List<CategoryBean> list = data.list;
                        // The list is rebuilt in two passes, and each group keeps its original
                        // relative order. For example, [X, 科普, Y] becomes [科普, X, Y].
                        if ("jdf".equals(CommonUtils.getChannelName())) {

                            // this channel lists the 科普 categories first
                            List<CategoryBean> l = new ArrayList<>();

                            for (CategoryBean bean:list) {
                                if (bean.categoryname.equals("科普")) {
                                    l.add(bean);
                                }
                            }

                            for (CategoryBean bean:list) {
                                if (bean.categoryname.equals("科普")) {
                                } else {
                                    l.add(bean);
                                }
                            }

                            list = l;
                        }

                        List<String> names = new ArrayList<>();
                        List<String> simpleNames = new ArrayList<>();
                        for(CategoryBean bean : list) {
                            MelleLorCommonFragment f = MelleLorTitledFragment.newInstance(bean.categoryname, bean.categorycode + "", "");
                            f.setSwitchListener(listener);
                            fragments.add(f);
                            names.add(bean.categoryname);

                            // The tab title drops every occurrence of 初中, while names keeps the
                            // full text. For example, "初中X" is shown as "X" but is still selected
                            // by "初中X".
                            String name = bean.categoryname;
                            if (name.contains("初中")) {
                                name = name.replace("初中","");
                            }
                            simpleNames.add(name);
                        }
                        categoryNames = names.toArray(new String[0]);
                        pagerAdapter = new FragmentListAdapter(getChildFragmentManager(), fragments);
                        viewPager.setAdapter(pagerAdapter);
                        // The offscreen limit equals the page count, so the ViewPager keeps every
                        // page it has created alive instead of destroying pages far from the
                        // current one.
                        viewPager.setOffscreenPageLimit(fragments.size());

                        String[] simpleNameArr = simpleNames.toArray(new String[0]);
                        // The tab strip is bound only when there is at least one title, so an
                        // empty category list leaves it without tabs.
                        if (simpleNameArr != null && simpleNameArr.length > 0) {
                            tabLayout.setViewPager(viewPager, simpleNameArr);
                        }

                        // Runs after categoryNames and the tab strip are set, so the deferred
                        // selectCategory call passes its guard. It is cleared afterwards so it
                        // runs only once.
                        if (pendingRunnable != null) {
                            pendingRunnable.run();
                            pendingRunnable = null;
                        }
                    }
                });

        spinnerContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerContent.setVisibility(View.GONE);
            }
        });

        // Tapping the spinner row toggles the panel, while tapping the panel itself only hides it.
        spinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                spinnerContent.setVisibility(spinnerContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Casts the host to NewFirstActivity, so the scan and search buttons only work when that
        // activity hosts this fragment.
        root.findViewById(R.id.scanBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFirstActivity) getActivity()).startScanFromMenu(true);
            }
        });

        root.findViewById(R.id.seachBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewFirstActivity) getActivity()).openSearch();
            }
        });

        // Set before the load; selectCategory still defers its request until the categories have
        // arrived.
        prepared = true;
        // The observer is registered above before this load starts, so the result of the load
        // reaches it.
        arViewModel.loadResData();
        ((BaseActivity)getActivity()).e0("请稍候...");
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);


        return root;
    }

    public interface ContentSwitchListener {
        void onSwitch(boolean isOpen);
    }
}
