/*
 * Shows three message tabs (notices, activities and system items) that share one RecyclerView and
 * one SearchTextAdapter of title strings. initData fires three requests at once, each tagged with
 * its own request code. The activity itself is the single ResponseCallback: it tells replies apart
 * by statusCode and stores each list in its own fields. The selected tab is the one whose tab text
 * view is disabled. Responses push data into the adapter only when their tab is selected, and tab
 * clicks swap the stored list in. Item taps use the same test to decide whether to open a
 * MessageWindow for a notice or activity bean or to jump to another screen for a system item.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.newui.ClassActivity;
import com.am1105.sdkx.adapter.SearchTextAdapter;
import com.am1105.sdkx.bean.NoticeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class MessageActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    private AppCompatButton activityBtn;
    private AppCompatButton noticeBtn;
    private AppCompatButton systemBtn;
    private TextView activityTabText;
    private TextView noticeTabText;
    private TextView systemTabText;
    private ImageView activityIcon;
    private ImageView noticeIcon;
    private ImageView systemIcon;
    private RecyclerView recyclerView;
    private SearchTextAdapter adapter;

    /**
     * Full beans for the notice and activity tabs, kept alongside their title lists so that an
     * item's position in the adapter indexes the matching bean.
     */
    private List<NoticeBean> activityBeans;
    private List<NoticeBean> noticeBeans;
    /**
     * Title lists handed to the adapter; each stays null until its request succeeds.
     */
    private List<String> activityTitles;
    private List<String> noticeTitles;
    private List<String> systemTitles;

    public static Intent createIntent(Context context) {
        return new Intent(context, MessageActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noticeTabText = I(R.id.tongzhitext);
        activityTabText = I(R.id.huodongtext);
        activityIcon = I(R.id.huodongicon);
        noticeIcon = I(R.id.tongzhiicon);
        systemTabText = I(R.id.xitongtext);
        systemIcon = I(R.id.xitongicon);

        noticeBtn = J(R.id.tongzhibtn, this);
        activityBtn = J(R.id.huodongbtn, this);
        systemBtn = J(R.id.xitongbtn, this);

        recyclerView = I(R.id.recycle);

        // Change animations are turned off so that the notifyDataSetChanged calls on tab switches
        // redraw rows without a cross-fade.
        recyclerView.setLayoutManager(new LinearLayoutManager(b));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts without data; the notice titles are put in through setNewData once
        // their response arrives.
        adapter = new SearchTextAdapter(R.layout.itemview_message_text, noticeTitles, b);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(d.inflate(R.layout.view_no_data, (ViewGroup) recyclerView.getParent(), false));

    }

    /**
     * Handles all three requests. The statusCode is the request code passed in initData: 1019 for
     * type 10 notices, 1020 for type 20 activities and 1034 for the system summary.
     */
    @Override
    public void onResponse(int statusCode, final String response, Boolean succeed) {
        H();
        // When the helper reports the response as an error, it also receives the adapter and list
        // to adjust the empty view, and the fixed connection-failure text is passed to h0.
        if (CommonUtils.setEmptyViewByError(response, adapter, recyclerView)) {
            h0("无法连接到服务器，请检查网络连接后重试");
        }

        switch (statusCode) {
            case 1019:
            case 1020:
                if (succeed) {
                    List<NoticeBean> data = ResponseParser.parseNoticeList(response);

                    // Titles are copied in the same order as the beans, so position N in the title
                    // list is bean N. A null parse leaves both lists null.
                    List<String> titles = null;
                    if (data != null) {
                        titles = new ArrayList<>();
                        for (NoticeBean noticeBean : data) {
                            titles.add(noticeBean.title);
                        }
                    }

                    // Each reply overwrites only its own tab's fields and refreshes the adapter
                    // only if that tab is selected, so a late reply never replaces another tab's
                    // list.
                    if (statusCode == 1019) {
                        noticeBeans = data;
                        noticeTitles = titles;
                        if (!noticeTabText.isEnabled()) {
                            adapter.setNewData(noticeTitles);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        activityBeans = data;
                        activityTitles = titles;
                        if (!activityTabText.isEnabled()) {
                            adapter.setNewData(activityTitles);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (statusCode == 1019) {
                    if (!noticeTabText.isEnabled()) {
                        adapter.setNewData(noticeTitles);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    if (!activityTabText.isEnabled()) {
                        adapter.setNewData(activityTitles);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1034:
                // A failed system request keeps the old titles, which stay null if none arrived
                // before.
                if (succeed) {
                    systemTitles = ResponseParser.parseStringList(response);
                }
                if (!systemTabText.isEnabled()) {
                    adapter.setNewData(systemTitles);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    public void initData() {
        // The notice tab counts as selected from the start, so its button is made unclickable.
        noticeBtn.setClickable(false);

        e0("");
        // The three calls run side by side and may answer in any order. Each reply is routed by
        // the request code given as the second or third argument.
        ResourceApi.getResourceByType(10, 1019, this);
        ResourceApi.getResourceByType(20, 1020, this);
        ResourceApi.getResourceSummary(1000, 1, 1034, this);
    }

    public void initEvent() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the bean list of the selected tab, which lines up with the
                // title list the adapter shows.
                if (!noticeTabText.isEnabled()) {
                    m0(MessageWindow.createIntent(b, noticeBeans.get(position)), false);
                } else if (!activityTabText.isEnabled()) {
                    m0(MessageWindow.createIntent(b, activityBeans.get(position)), false);
                } else {
                    final String sysItemText = systemTitles.get(position);
                    // A system title containing 学习计划 opens ClassActivity; any other system title
                    // opens QiuZhishiActivity with a null argument.
                    if (sysItemText.contains("学习计划")) {
                        j0(ClassActivity.newIntent(b));
                    } else {
                        j0(QiuZhishiActivity.createIntent(b, null));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case makes its own button unclickable and the others clickable, and disables its
        // own text view to mark it selected. It then swaps the icons and loads that tab's stored
        // titles, which may still be null if its request has not answered.
        switch (v.getId()) {
            case R.id.tongzhibtn:
                noticeBtn.setClickable(false);
                activityBtn.setClickable(true);
                systemBtn.setClickable(true);

                noticeTabText.setEnabled(false);
                activityTabText.setEnabled(true);
                systemTabText.setEnabled(true);

                noticeIcon.setBackgroundResource(R.drawable.tongzhiicon_checked);
                activityIcon.setBackgroundResource(R.drawable.huodongicon_normal);
                systemIcon.setBackgroundResource(R.drawable.xiaoxi_normal);

                adapter.setNewData(noticeTitles);
                adapter.notifyDataSetChanged();
                break;
            case R.id.huodongbtn:
                activityBtn.setClickable(false);
                noticeBtn.setClickable(true);
                systemBtn.setClickable(true);

                activityTabText.setEnabled(false);
                noticeTabText.setEnabled(true);
                systemTabText.setEnabled(true);

                activityIcon.setBackgroundResource(R.drawable.huodongicon_checked);
                noticeIcon.setBackgroundResource(R.drawable.tongzhiicon_normal);
                systemIcon.setBackgroundResource(R.drawable.xiaoxi_normal);

                adapter.setNewData(activityTitles);
                adapter.notifyDataSetChanged();
                break;
            case R.id.xitongbtn:
                systemBtn.setClickable(false);
                noticeBtn.setClickable(true);
                activityBtn.setClickable(true);

                systemTabText.setEnabled(false);
                noticeTabText.setEnabled(true);
                activityTabText.setEnabled(true);

                systemIcon.setBackgroundResource(R.drawable.xiaoxi_check);
                noticeIcon.setBackgroundResource(R.drawable.tongzhiicon_normal);
                activityIcon.setBackgroundResource(R.drawable.huodongicon_normal);

                adapter.setNewData(systemTitles);
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
