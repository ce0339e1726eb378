/*
 * Shows one study plan passed in the launching Intent under the key "data": its name, summary, day
 * and resource counts, a category-based background and a join button. onCreate binds the view
 * fields before loadPlanDetail writes to them. loadPlanDetail then requests the plan's resources
 * by plan id, replaces the plan field with the parsed response and adds one row per plan day, each
 * a grid backed by DayPlanAdapter. The join button sends UserApi.getPlanDetail with the plan id;
 * on a true parsed result it disables itself and sends the "ACTION_REFRESH_PLAN_PAGE" broadcast.
 */
package com.am1105.sdkx.activity.newui;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import app.common.CommonUtils;
import app.common.ResponseParser;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.am1105.sdkx.view.RoundedCornersTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class HotPlanDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key "data" is the one loadPlanDetail reads back with getSerializableExtra, so the two
     * must stay in step.
     */
    public static Intent createIntent(Context context, StudyPlanBean plan) {
        return new Intent(context, HotPlanDetailActivity.class).putExtra("data", plan);
    }

    private TextView planeName;
    private TextView planeIntroduce;
    private TextView shortIntroduce;
    private Button joinButton;
    private LinearLayout dayContainer;

    /**
     * Set first from the Intent extra, then replaced by the plan parsed from the resource
     * response; onClick reads its id, so a join tapped before that response uses the Intent's
     * copy.
     */
    private StudyPlanBean plan;

    /**
     * Sorts in place by planLearnDay, earliest first, parsing both strings as "yyyy-MM-dd
     * HH:mm:ss"; a pair where either string fails to parse compares as equal.
     */
    private void sortResources(List<StudyPlanBean.PlanResource> dataList) {
        Collections.sort(dataList, new Comparator<StudyPlanBean.PlanResource>() {
            @Override
            public int compare(StudyPlanBean.PlanResource o1, StudyPlanBean.PlanResource t1) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = format.parse(o1.planLearnDay);
                    d2 = format.parse(t1.planLearnDay);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return 0;
                }

                return d1.compareTo(d2);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the join button is handled here; the back button has its own listener set in
        // initViews.
        if (view.getId() == R.id.joinBtn) {
            // When isUrlConfigured is false the login screen is started instead and no request is
            // sent.
            if (!DemoApplication.getInstance().isUrlConfigured()) {
                LoginActivity.startLogin(b);
                return;
            }

            // Caps joining through the shared static counter OpenItemAction.mCurPlaningCount: at 5
            // or more a message saying at most 5 plans can run at once is shown and nothing is
            // sent.
            if (OpenItemAction.mCurPlaningCount >= 5) {
                h0("最多同时进行5个计划");
                return;
            }

            if (plan == null) {
                h0("没有此学习计划");
                return;
            }

            e0("");
            // Success needs both isSuccess and a true value from
            // ResponseParser.parseBooleanContent; every other outcome, including a parse result of
            // false, shows the failure message.
            UserApi.getPlanDetail(plan.id, new ResponseCallback() {
                @Override
                public void onResponse(int requestCode, String responseBody, Boolean isSuccess) {
                    H();
                    if (isSuccess && ResponseParser.parseBooleanContent(responseBody)) {

                        // Disabling the button stops a second join of the same plan from this
                        // screen, and the broadcast notifies any receiver registered for
                        // ACTION_REFRESH_PLAN_PAGE.
                        joinButton.setEnabled(false);
                        joinButton.setText("已加入学习计划");
                        h0("已加入学习计划");

                        Intent intent = new Intent();
                        intent.setAction("ACTION_REFRESH_PLAN_PAGE");
                        sendBroadcast(intent);

                    } else {

                        h0("添加计划失败");
                    }

                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_plane_detail);
        // initViews must run before loadPlanDetail, which writes to planeName, joinButton and
        // dayContainer; in the other order those fields are still null.
        initViews();
        loadPlanDetail();
        initData();
    }

    public void loadPlanDetail() {
        // With no extra the method returns at once, so the layout keeps its defaults and no
        // resource request is made.
        plan = (StudyPlanBean) getIntent().getSerializableExtra("data");
        if (plan == null) {
            return;
        }

        planeName.setText(plan.name + "");
        planeIntroduce.setText("计划简介：" + plan.subTitle);
        // Example: planDayCount 7, resourceCount 14 and a category X give "7天 · X · 14个知识".
        String text = plan.planDayCount + "天 · " + plan.categoryName + " · " + plan.resourceCount + "个知识";
        shortIntroduce.setText(text);

        // When isShowAddMyPlanFlag is true the button is disabled and carries the already-joined
        // label; otherwise it is enabled with the join-now label.
        joinButton.setEnabled(!plan.isShowAddMyPlanFlag());
        joinButton.setText(plan.isShowAddMyPlanFlag() ? "已加入学习计划" : "立即加入学习计划");

        // Both the day area and the header background are picked by CommonUtils from categoryName.
        int colorRes = CommonUtils.getPlaneBgRes(plan.categoryName);
        dayContainer.setBackground(getResources().getDrawable(colorRes));

        int bgId = CommonUtils.getPlaneHeadBgRes(plan.categoryName);
        I(R.id.planeHeadBg).setBackground(getResources().getDrawable(bgId));

        e0("");
        // The header above keeps the Intent's values; only the day rows use the plan parsed from
        // this response.
        ResourceApi.getResourceByCode(plan.id, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String responseBody, Boolean isSuccess) {
                H();
                if (isSuccess && ResponseParser.getContentObject(responseBody) != null) {
                    plan = ResponseParser.parseStudyPlan(responseBody);

                    // An empty or null resource list adds no day rows.
                    if (plan.resourceList == null || plan.resourceList.size() == 0) return;

                    String planLearnDay = null;
                    // The grouping mode is decided from the first resource alone: a non-empty
                    // planLearnDay selects date grouping, otherwise a nonzero dayIndex selects
                    // index grouping.
                    boolean isHavePlanLearnDay = !TextUtils.isEmpty(plan.resourceList.get(0).planLearnDay);
                    boolean isNeedCalculate = plan.resourceList.get(0).dayIndex != 0;
                    if (isHavePlanLearnDay) {
                        // After sorting, the first entry holds the earliest date, which becomes
                        // the anchor for day 1.
                        sortResources(plan.resourceList);
                        planLearnDay = plan.resourceList.get(0).planLearnDay;
                    }
                    // 有学习日期时按日期分组；有 dayIndex 时按 dayIndex 分组；否则全部放在第一天
                    for (int i = 0; i < plan.planDayCount; i++) {
                        // One row per plan day; a planDayCount of 0 adds none.
                        List<StudyPlanBean.PlanResource> dataList = new ArrayList<>();

                        if (isHavePlanLearnDay) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date d1 = null;
                            try {
                                // A parse failure returns from the whole callback, keeping the
                                // rows already added and adding no more.
                                d1 = format.parse(planLearnDay);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                return;
                            }
                            Calendar calendar = new GregorianCalendar();
                            calendar.setTime(d1);
                            // Row i covers the anchor date plus i days, formatted as yyyy-MM-dd;
                            // for i = 2 that is two days after the earliest date, and every
                            // resource whose planLearnDay text contains that date joins the row.
                            calendar.add(Calendar.DATE, i);
                            Date targetData = calendar.getTime();
                            String targetDay = new SimpleDateFormat("yyyy-MM-dd").format(targetData);
                            for (StudyPlanBean.PlanResource resource : plan.resourceList) {
                                // Every resource needs a non-null planLearnDay here, not only the
                                // first one checked above.
                                if (resource.planLearnDay.contains(targetDay)) {
                                    dataList.add(resource);
                                }
                            }
                        } else if (isNeedCalculate) {
                            for (StudyPlanBean.PlanResource resource : plan.resourceList) {
                                // dayIndex counts from 1, so loop index 0 collects the resources
                                // with dayIndex 1.
                                if (resource.dayIndex == i + 1) dataList.add(resource);
                            }
                        } else {
                            // With neither dates nor indexes the whole list goes into a single row
                            // labelled day 1; the break at i = 1 stops further rows even when
                            // planDayCount is larger.
                            dataList = plan.resourceList;
                            if (i > 0) break;
                        }
                        // Inflated without attaching so the layout params come from dayContainer,
                        // then added explicitly below.
                        View dayView = LayoutInflater.from(O()).inflate(R.layout.gridview_plane_item_day, dayContainer, false);
                        TextView dayText = dayView.findViewById(R.id.dayText);
                        dayText.setText("第" + (i + 1) + "天");
                        GridView gridView = dayView.findViewById(R.id.dayGridView);
                        // A fully transparent selector removes the grid's press highlight.
                        gridView.setSelector(new ColorDrawable(0x00000000));
                        // showPurchase false with no listeners means the start and buy buttons
                        // stay hidden in these grids.
                        gridView.setAdapter(new DayPlanAdapter(b, dataList, false, null, null));

                        dayContainer.addView(dayView);
                    }
                }
            }
        });
    }

    public void initViews() {//初始化控件
        //head
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        planeName = I(R.id.planeName);
        planeIntroduce = I(R.id.planeIntroduce);
        shortIntroduce = I(R.id.shortIntroduce);
        joinButton = J(R.id.joinBtn, this);
        // Day rows are added into the planeBg view, which also receives the category background.
        dayContainer = I(R.id.planeBg);

    }

    public void initData() {

    }

    /**
     * Called by the buy button before the purchase screen opens, with the adapter and its whole
     * resource list.
     */
    public interface OnBuyListener {
        void onBuy(DayPlanAdapter adapter, List<StudyPlanBean.PlanResource> resources);
    }

    /**
     * Called by the start button with the tapped resource; the adapter itself does nothing else on
     * start.
     */
    public interface OnStartListener {
        void onStart(DayPlanAdapter adapter, StudyPlanBean.PlanResource mPlanResource);
    }

    /**
     * Grid adapter over a list of plan resources. It holds the passed list itself, so in the
     * single-row case it shares plan.resourceList.
     */
    public static class DayPlanAdapter extends BaseAdapter {
        private List<StudyPlanBean.PlanResource> resources;
        private LayoutInflater inflater;
        private Context context;

        private OnBuyListener buyListener;
        private OnStartListener startListener;

        /**
         * When false, both the start and buy buttons are hidden for every item.
         */
        private boolean showPurchase;

        public DayPlanAdapter(Context context, List<StudyPlanBean.PlanResource> resources, boolean showPurchase,
                              OnBuyListener buyListener, OnStartListener startListener) {
            this.resources = resources;
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.showPurchase = showPurchase;
            this.buyListener = buyListener;
            this.startListener = startListener;
        }

        /**
         * Returns the list the adapter currently holds, not a copy.
         */
        public List<StudyPlanBean.PlanResource> getResources2() {
            return resources;
        }

        /**
         * Swaps in a new list and asks the grid to redraw from it.
         */
        public void setResources(List<StudyPlanBean.PlanResource> r) {
            this.resources = r;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return resources.size();
        }

        @Override
        public Object getItem(int position) {
            return resources.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All items report id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Views are reused through a ViewHolder kept in the view's tag, so the findViewById
            // lookups run once per inflated view.
            if (view == null) {
                view = inflater.inflate(R.layout.grid_item_day_plan_data, null);
                holder = new ViewHolder();
                holder.title = view.findViewById(R.id.title);
                holder.subtitle = view.findViewById(R.id.subtitle);
                holder.status = view.findViewById(R.id.status);
                holder.resImage = view.findViewById(R.id.resImg);
                holder.startLayout = view.findViewById(R.id.startLayout);

                holder.star1 = view.findViewById(R.id.star1);
                holder.star2 = view.findViewById(R.id.star2);
                holder.star3 = view.findViewById(R.id.star3);

                holder.startBtn = view.findViewById(R.id.startBtn);
                holder.buyBtn = view.findViewById(R.id.buyBtn);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            StudyPlanBean.PlanResource planResource = resources.get(i);
            // A null entry returns the view as inflated or recycled, without binding it.
            if (planResource == null) return view;

            // Listeners are set anew on every bind, so a reused view's buttons act on the resource
            // now shown.
            holder.buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The purchase screen takes a ZhiShiItemBean, so the resource's cover,
                    // sequence, name, section, id and weekly pricing are copied across.
                    ZhiShiItemBean bean = new ZhiShiItemBean();
                    bean.iconImageUrl = planResource.coverImageUrl;
                    bean.displaySeq = planResource.displaySeq;
                    bean.mainTitle = planResource.resourceName;
                    bean.summary = planResource.section;
                    bean.id = planResource.resourceId;
                    bean.pricingByWeek = planResource.pricingByWeek;

                    // The listener runs first; the purchase screen then opens with request code
                    // 100.
                    if (buyListener != null) buyListener.onBuy(DayPlanAdapter.this, resources);

                    // Inside NewFirstActivity that activity starts the screen. Any other host
                    // is cast to BaseActivity.
                    if (context instanceof NewFirstActivity) {
                        ((NewFirstActivity) context).startActivityForResult(HomePageBuyResActivity.getStartIntent(context, bean), 100);
                    } else {
                        ((BaseActivity) context).k0(HomePageBuyResActivity.getStartIntent(context, bean), 100);
                    }
                }
            });

            holder.startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (startListener != null) startListener.onStart(DayPlanAdapter.this, planResource);
                }
            });

            holder.title.setText(CommonUtils.padToThreeDigits(planResource.displaySeq) + " " + planResource.resourceName);
            // Only the first space-separated token of chapter and section is shown, so a chapter
            // "A1 Intro" contributes "A1"; both fields must be non-null.
            String chapter = planResource.chapter.split(" ")[0];
            String section = planResource.section.split(" ")[0];
            holder.subtitle.setText(chapter + " " + section);
            holder.status.setText(planResource.flagComplete ? "已学习" : "未学习");

            // Completed items show the star row instead of the status text; score 0 to 3 lights
            // that many stars, and a score outside that range sets none of them.
            if (planResource.flagComplete) {
                holder.startLayout.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);

                if (planResource.score == 0) {
                    holder.star1.setBackgroundResource(R.drawable.star_no_light);
                    holder.star2.setBackgroundResource(R.drawable.star_no_light);
                    holder.star3.setBackgroundResource(R.drawable.star_no_light);
                } else if (planResource.score == 1) {
                    holder.star1.setBackgroundResource(R.drawable.star_light_yellow);
                    holder.star2.setBackgroundResource(R.drawable.star_no_light);
                    holder.star3.setBackgroundResource(R.drawable.star_no_light);
                } else if (planResource.score == 2) {
                    holder.star1.setBackgroundResource(R.drawable.star_light_yellow);
                    holder.star2.setBackgroundResource(R.drawable.star_light_yellow);
                    holder.star3.setBackgroundResource(R.drawable.star_no_light);
                } else if (planResource.score == 3) {
                    holder.star1.setBackgroundResource(R.drawable.star_light_yellow);
                    holder.star2.setBackgroundResource(R.drawable.star_light_yellow);
                    holder.star3.setBackgroundResource(R.drawable.star_light_yellow);
                }
            } else {
                holder.startLayout.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
            }

            if (showPurchase) {
                // mFreeType is written on the shared resource object itself, not on a copy.
                if (planResource.flagPurchased) {
                    planResource.mFreeType = "科学币购买";
                    holder.startBtn.setVisibility(View.VISIBLE);
                    holder.buyBtn.setVisibility(View.GONE);
                } else {
                    holder.startBtn.setVisibility(View.GONE);
                    holder.buyBtn.setVisibility(View.VISIBLE);
                }

                // Both buttons are disabled when planLearnDay does not contain today's date as
                // yyyy-MM-dd and CommonUtils.isNotExpired returns true for it; otherwise both are
                // enabled.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String today = format.format(new Date(System.currentTimeMillis()));
                if (!planResource.planLearnDay.contains(today)
                        && CommonUtils.isNotExpired(planResource.planLearnDay)) {
                    holder.startBtn.setEnabled(false);
                    holder.buyBtn.setEnabled(false);
                } else {
                    holder.startBtn.setEnabled(true);
                    holder.buyBtn.setEnabled(true);
                }
            } else {
                holder.startBtn.setVisibility(View.GONE);
                holder.buyBtn.setVisibility(View.GONE);
            }

            RequestOptions opt = new RequestOptions();
            // The cover is center-cropped and passed through RoundedCornersTransform(12, 0), with
            // a placeholder shown until it loads.
            opt.centerCrop().transform(new RoundedCornersTransform(12, 0));
            Glide.with(context)
                    .load(planResource.coverImageUrl)
                    .apply(opt)
                    .placeholder(R.drawable.grid_default_pic)
                    .into(holder.resImage);

            return view;
        }

        /**
         * Caches the views looked up once per inflated item view.
         */
        class ViewHolder {
            TextView title;
            TextView subtitle;
            TextView status;
            ImageView resImage;
            RelativeLayout startLayout;
            ImageView star1;
            ImageView star2;
            ImageView star3;

            AppCompatButton startBtn;
            AppCompatButton buyBtn;
        }
    }
}
