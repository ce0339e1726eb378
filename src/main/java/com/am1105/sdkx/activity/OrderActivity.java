/*
 * Shows the user's orders as four fragment pages under a sliding tab strip. newIntent records a
 * blur of the calling screen in BlurActivity.z before the activity starts. onCreate then builds
 * the pager and tabs in initViews; initData and initListeners are empty.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.am1105.sdkx.R;
import com.flyco.tablayout.SlidingTabLayout;

import transition.TransitionHelper;

import java.util.ArrayList;
import java.util.List;

import app.home.FragmentListAdapter;

import app.ui.FinishedOrderFragment;
import app.ui.NoticeListFragment;
import app.ui.PendingOrderFragment;
import app.ui.RecordListFragment;

import zuo.biao.library.base.BlurActivity;

public class OrderActivity extends BlurActivity {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    public static Intent newIntent(Context context) {
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        BlurActivity.z = new TransitionHelper().captureBlur((Activity) context,true);
        Intent intent = new Intent(context,OrderActivity.class);
        return intent;
    }
    @Override
    protected void onCreate(Bundle  savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.cardView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        viewPager = findViewById(R.id.viewpage);
        tabLayout = findViewById(R.id.tablayout);
        // Page order must match the title array passed to tabLayout: one title per fragment, in
        // the same order.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new NoticeListFragment());
        fragmentList.add(new PendingOrderFragment());
        fragmentList.add(new FinishedOrderFragment());
        fragmentList.add(new RecordListFragment());
        FragmentListAdapter fragmentListAdapter = new FragmentListAdapter(e,fragmentList);
        viewPager.setAdapter(fragmentListAdapter);
        // With the limit equal to the page count, every page that has been created is kept rather
        // than torn down when the user swipes away.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        tabLayout.setViewPager(viewPager,new String[]{"充值","购买会员","科学币消费","购买图书"});

    }

    public void initData() {
    }

    public void initListeners() {
    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }
}
