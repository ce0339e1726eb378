/*
 * Shows one study plan: its name, progress and score lines, themed backgrounds, a week calendar
 * bounded by the plan's dates, and a grid of the plan resources scheduled for the selected day.
 * onCreate first sets up the view fields, then fills them from the StudyPlanBean carried in the
 * launching Intent, then attaches a calendar listener that refilters the grid for the tapped date.
 * Each later onResume reloads the plan by its id, refreshes the grid and the progress text, and
 * broadcasts ACTION_REFRESH_PLAN_PAGE. A RESULT_OK for request code 100 updates one resource's
 * purchase flag and sends the same broadcast. studyPlan, selectedDay and resourceAdapter are
 * shared by all these paths.
 */
package com.am1105.sdkx.activity.newui.ui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.newui.HotPlanDetailActivity;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import noman.weekcalendar.WeekCalendar;
import noman.weekcalendar.listener.OnDateClickListener;

import zuo.biao.library.base.BaseActivity;

public class PlanDetailActivity extends BaseActivity implements HotPlanDetailActivity.OnStartListener {

    private WeekCalendar weekCalendar;

    private TextView planeNameView;
    private TextView progressDayView;
    private TextView scoreView;
    private TextView headBgView;
    private LinearLayout bodyBgView;
    private GridView dayGridView;

    private StudyPlanBean studyPlan;

    /**
     * Defaults to true when the "show" extra is missing; it also decides whether the first
     * selected day is today or the plan's start day.
     */
    private boolean showMode; // true: 是否在学计划; false: 查看计划
    /**
     * The yyyy-MM-dd day whose resources the grid shows, kept so a reload in onResume can refilter
     * the same day.
     */
    private String selectedDay;

    /**
     * Starts true so the onResume that directly follows onCreate skips refetching data that
     * initData has just taken from the Intent.
     */
    private boolean skipNextResume = true;


    /**
     * The "data" and "show" keys must match those read back in initData; the plan is later read
     * with getSerializableExtra.
     */
    public static Intent newIntent(Context context, StudyPlanBean planBean, boolean showMode) {
        return new Intent(context, PlanDetailActivity.class)
                .putExtra("data", planBean)
                .putExtra("show", showMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);

        // Order matters: initData writes into the view fields set by initViews, and the listener
        // needs weekCalendar.
        initViews();
        initData();
        initCalendarListener();
    }

    public void initCalendarListener() {
        weekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(org.joda.time.DateTime dateTime) {
                // The zero-padded yyyy-MM-dd pattern must match the day strings in planLearnDay,
                // or no resource would match.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = dateTime.toDate();
                String dateString = format.format(date);

                selectedDay = dateString;
                List<StudyPlanBean.PlanResource> list = getResourcesOnDay(dateString);
                resourceAdapter.setResources(list);
            }
        });
    }

    /**
     * Tests each resource with planLearnDay.contains, so one resource can be listed on several
     * days; a null resourceList yields an empty list.
     */
    private List<StudyPlanBean.PlanResource> getResourcesOnDay(String dateString) {

        List<StudyPlanBean.PlanResource> list = new ArrayList<>();
        List<StudyPlanBean.PlanResource> resources = studyPlan.resourceList;
        if (resources != null) {
            for (StudyPlanBean.PlanResource resource : resources) {
                if (resource.planLearnDay.contains(dateString))
                    list.add(resource);
            }
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Without a plan there is no id to reload by.
        if (studyPlan == null) return;

        e0("");
        // On success with a non-null content object, the whole plan is replaced by the parsed
        // response before the views are refreshed.
        ResourceApi.getResourceByCode(studyPlan.id, new ResponseCallback() {
            @Override
            public void onResponse(int i, String s, Boolean aBoolean) {

                H();

                if (aBoolean && ResponseParser.getContentObject(s) != null) {
                    studyPlan = ResponseParser.parseStudyPlan(s);

                    if (selectedDay == null) return;

                    List<StudyPlanBean.PlanResource> list = getResourcesOnDay(selectedDay);

                    if (resourceAdapter == null) return;

                    resourceAdapter.setResources(list);

                    // Recomputed from the fresh plan, whereas initData shows the stored
                    // complateDayCount.
                    final int countCompletedDays = CommonUtils.countCompletedDays(studyPlan);

                    // Sums scores over every resource, not just the selected day; scores 10, 20
                    // and 0 give 30, shown as "30 / totalScore".
                    int totalScore = 0;
                    if (studyPlan.resourceList != null) {
                        for (StudyPlanBean.PlanResource resource : studyPlan.resourceList) {
                            totalScore += resource.score;
                        }
                    }
                    // Copied into a final local because the anonymous Runnable can only capture
                    // effectively final variables, and totalScore changes in the loop.
                    final int countCompletedScore = totalScore;

                    PlanDetailActivity.this.b.a0(new Runnable() {
                        @Override
                        public void run() {
                            progressDayView.setText("已完成 " + countCompletedDays + " / " + studyPlan.planDayCount + " 天");
                            scoreView.setText(countCompletedScore + " / " + studyPlan.totalScore );
                        }
                    });

                    // 更新学计划的主页信息
                    Intent intent = new Intent();
                    // Tells other screens that the plan changed, so they can reload their own view
                    // of it.
                    intent.setAction("ACTION_REFRESH_PLAN_PAGE");
                    sendBroadcast(intent);

                }
            }
        });

    }

    public void initData() {
        studyPlan = (StudyPlanBean) getIntent().getSerializableExtra("data");
        // Read as true when absent, matching the default of the showMode field's meaning.
        showMode = getIntent().getBooleanExtra("show", true);

        // 设置选中日期：showMode 为 true 时选中今天，否则选中计划起始日期
        String todayDate = showMode
                ? new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))
                : (studyPlan.classId != 0 ? studyPlan.planStartTime.split(" ")[0] : studyPlan.createTime.split(" ")[0]);

        // 设置当日显示的学习计划
        List<StudyPlanBean.PlanResource> todayPlanList = new ArrayList<>();
        // When showMode is false the day is the part before the first space of planStartTime
        // (nonzero classId) or of createTime, that is the date of a "date time" string.
        selectedDay = todayDate;
        int score = 0;

        // One pass both totals the score of the whole plan and collects the resources for the
        // selected day.
        List<StudyPlanBean.PlanResource> resources = studyPlan.resourceList;
        if (resources != null) {
            for (StudyPlanBean.PlanResource resource : resources) {
                score += resource.score;
                if (resource.planLearnDay.contains(todayDate)) {
                    todayPlanList.add(resource);
                }
            }
        }

        headBgView.setBackground(getResources().getDrawable(CommonUtils.getPlaneHeadBgRes(studyPlan.categoryName)));
        bodyBgView.setBackground(getResources().getDrawable(CommonUtils.getPlaneBgRes(studyPlan.categoryName)));

        progressDayView.setText("已完成 " + (studyPlan.complateDayCount) + " / " + studyPlan.planDayCount + " 天");
        scoreView.setText(score + " / " + studyPlan.totalScore);
        planeNameView.setText(studyPlan.name + "");

        // A ColorDrawable of 0 is fully transparent, so tapped cells show no highlight.
        dayGridView.setSelector(new ColorDrawable(0));
        // The adapter gets showMode and this activity as the OnStartListener, so starting a
        // resource calls onStart below.
        resourceAdapter = new HotPlanDetailActivity.DayPlanAdapter(
                O(),
                todayPlanList,
                showMode,
                new HotPlanDetailActivity.OnBuyListener() {
                    @Override
                    public void onBuy(HotPlanDetailActivity.DayPlanAdapter adapter, List<StudyPlanBean.PlanResource> resources) {

                    }
                }, this);
        dayGridView.setAdapter(resourceAdapter);


        // Same start rule as the initial day: createTime, or planStartTime when classId is
        // nonzero; the range ends at planEndTime.
        String startDate = studyPlan.createTime;
        if (studyPlan.classId != 0) startDate = studyPlan.planStartTime;

        weekCalendar.setDateArea(startDate, studyPlan.planEndTime, showMode);
    }

    /**
     * Assigned in initData; onResume checks it for null before use.
     */
    HotPlanDetailActivity.DayPlanAdapter resourceAdapter;

    @Override
    public void onStart(HotPlanDetailActivity.DayPlanAdapter adapter, final StudyPlanBean.PlanResource resource) {
        // On success the parsed item is tagged with the resource's planId.
        ResourceApi.getCatalogDetail(resource.resourceId, 100001, new ResponseCallback() {
            @Override
            public void onResponse(int i, String s, Boolean aBoolean) {
                if (aBoolean) {
                    ResponseParser.parseZhiShiItem(s).planid = resource.planId;
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {

                ZhiShiItemBean zhiShiItem = (ZhiShiItemBean) data.getSerializableExtra("data");
                // Matches on resourceId, copies the returned purchase flag to the first match
                // only, then resets the list so the grid redraws.
                List<StudyPlanBean.PlanResource> resources = resourceAdapter.getResources2();
                for (StudyPlanBean.PlanResource resource : resources) {
                    if (zhiShiItem.id == resource.resourceId) {
                        resource.flagPurchased = zhiShiItem.purchase;
                        break;
                    }
                }
                resourceAdapter.setResources(resources);

                // 更新学计划的主页信息
                Intent intent = new Intent();
                intent.setAction("ACTION_REFRESH_PLAN_PAGE");
                sendBroadcast(intent);
            }
        }

    }

    /**
     * Must run before initData, which writes into every view field set here; the back button ends
     * the activity.
     */
    public void initViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        planeNameView = I(R.id.planeName);
        progressDayView = I(R.id.completeDayProgress);
        scoreView = I(R.id.scoreProgress);
        headBgView = I(R.id.planeHeadBg);
        bodyBgView = I(R.id.planeBg);
        dayGridView = I(R.id.dayGridView);
        weekCalendar = I(R.id.weekCalendar);
    }

}
