/*
 * Builds a home screen with a swipeable pager and sliding tab strip, plus header buttons that open
 * search, downloads, a question window or the scanner. While DemoApplication reports no configured
 * URL, the head image and the scan button start login; otherwise they open the user center or the
 * scanner. Closing the overlay adds the extra tab once, selects it, refreshes its fragment and
 * calls SettingsStore.markJigou. The public static fields are shared across instances and
 * reachable from any class.
 */
package com.am1105.sdkx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.view.CircleImageView;
import com.am1105.sdkx.view.ControlScrollViewPager;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import app.home.FragmentListAdapter;

import app.storage.SettingsStore;

import app.ui.KepuFragment;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.base.BaseBroadcastReceiver;
import zuo.biao.library.observer.UserInfoBean;

@Deprecated
public class FirstActivity extends BaseActivity implements View.OnClickListener {
    private ControlScrollViewPager viewPager;
    private SlidingTabLayout tabLayout;
    List<Fragment> fragments;
    FragmentListAdapter pagerAdapter;
    KepuFragment bookFragment;
    /**
     * Guards addJigouTab so that the extra fragment and its tab are appended at most once per
     * activity instance.
     */
    boolean fragmentAdded = false;
    private RelativeLayout mengbanLayout;
    public static String memberGroups;
    public static String resourceList;
    public static boolean showGuide = true;
    /** Shows the live tip once more even when the newest notice was already seen. */
    public static boolean forceShowLiveTip = false;
    /**
     * Passed to UserCenterActivity when the head image is tapped with a configured URL.
     */
    public static UserInfoBean userInfo;
    /**
     * onReceive is empty, so any broadcast delivered to this receiver has no effect here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        initViewPager();
        initData();
        initListeners();
        BaseBroadcastReceiver.e(b, w);
        // The receiver and these action names are passed to BaseBroadcastReceiver.d with this
        // activity's context.
        BaseBroadcastReceiver.d(b, receiver, new String[]{"ACTION_SHOWMENGBAN", "ACTION_REFRESH_JIGOU", "ACTION_REFRESH_BOOK",
                "ACTION_REFRESH_ITEM_DATA", "ACTION_REFRESH_HOME", "ACTION_RESUME_HOME_ANI"});

    }


    public void initViewPager() {
        // Views must be looked up first, because viewPager and tabLayout are null until initViews
        // runs.
        initViews();
        fragments = new ArrayList<>();
        bookFragment = new KepuFragment();
        pagerAdapter = new FragmentListAdapter(e, fragments);
        viewPager.setAdapter(pagerAdapter);
        // fragments is still empty at this point, so the limit passed is 0. The list only grows in
        // addJigouTab.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setViewPager(viewPager, new String[]{"初中物理", "初中数学", "初中化学", "科普知识", "AR图书"});
    }

    /**
     * 添加机构借阅页面，只添加一次
     */
    public void addJigouTab() {
        if (fragmentAdded) return;
        // The fragment goes into the list given to the pager adapter. The adapter is then
        // notified, and a matching tab is appended.
        fragments.add(bookFragment);
        viewPager.getAdapter().notifyDataSetChanged();
        tabLayout.addNewTab("机构借阅");
        fragmentAdded = true;
    }


    private void initViews() {
        viewPager = findViewById(R.id.viewpage);
        tabLayout = findViewById(R.id.tablayout);
        CircleImageView headImg = I(R.id.headImg);
        I(R.id.headImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                } else {
                    j0(UserCenterActivity.newIntent(FirstActivity.this, userInfo));
                }
            }
        });
        J(R.id.downloadbtn, this);
        J(R.id.scanbtn, this);
        J(R.id.qiuzhishibtn, this);
        J(R.id.searchbtn, this);
        J(R.id.mengbanView, this);
        J(R.id.closeMengban, this);
        RelativeLayout bg = I(R.id.baseview);
        mengbanLayout = I(R.id.mengbanView);
    }

    public void initListeners() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchbtn:
                j0(SearchStartActivity.newIntent(b));
                break;
            case R.id.qiuzhishibtn:
                m0(QiuZhiShiWindow.newIntent(b), false);
                break;
            case R.id.scanbtn:
                // Without a configured URL the scanner is not opened, and login starts instead.
                if (!DemoApplication.getInstance().isUrlConfigured()) {
                    LoginActivity.startLogin(b);
                } else {
                    // UnityActivity.openScan is called before UnityActivity itself is started.
                    UnityActivity.openScan(this);
                    startActivity(new Intent(this, UnityActivity.class));
                }
                break;
            case R.id.mengbanView:
                // Clicks on the overlay itself do nothing.
                break;
            case R.id.closeMengban:
                mengbanLayout.setVisibility(View.GONE);
                // The tab must be added before index getTabCount() - 1 is selected, so that the
                // last tab is the new one. For example, with five tabs before the first call, the
                // new tab lands at index 5.
                addJigouTab();
                tabLayout.setCurrentTab(tabLayout.getTabCount() - 1);
                bookFragment.refresh();
                // The call is made only after the tab has been shown and refreshed.
                SettingsStore.getInstance().markJigou();
                break;
            case R.id.downloadbtn:
                j0(MyDownloadActivity.newIntent(b, null));
                break;
        }
    }

    public void initData() {
    }


}
