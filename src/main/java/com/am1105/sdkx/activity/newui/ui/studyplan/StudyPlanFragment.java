/*
 * Shows the study-plan screen: a horizontal strip of at most three recommended plans, plus two
 * tab-switched lists of the user's own plans, ongoing and ended. Data comes from
 * StudyPlanViewModel's LiveData. The refresh layout's auto-refresh calls loadPlanPage, and each
 * page it emits rebuilds the strip and both plan containers from scratch. Before sorting, the
 * observer fills in missing learning dates from each plan's start time, and the ongoing cards use
 * those dates to pick today's resources. Scrolling hides or restores the host's bottom navigation,
 * so the fragment must be hosted in NewFirstActivity.
 */
package com.am1105.sdkx.activity.newui.ui.studyplan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.CreatePlanWindow;
import com.am1105.sdkx.activity.newui.HotPlanDetailActivity;
import com.am1105.sdkx.activity.newui.HotPlanListActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.ui.PlanDetailActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.StudyPlanPageBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.OpenItemAction;
import com.am1105.sdkx.view.ObservableScrollView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import callback.ResponseCallback;

import app.common.CommonUtils;
import app.common.ResponseParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import zuo.biao.library.base.BaseActivity;

public class StudyPlanFragment extends Fragment implements View.OnClickListener, HotPlanDetailActivity.OnStartListener {

    private StudyPlanViewModel viewModel;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout studyingBtnGroup;
    private RelativeLayout finishedBtnGroup;

    private TextView emptyTip;
    private RelativeLayout addPlaneBottom;
    private TextView allPlansButton;
    private RelativeLayout studyingContainer;
    private LinearLayout endedContainer;
    private LinearLayout ongoingContainer;

    private RecyclerView recyclerView;
    BaseQuickAdapter<StudyPlanBean, BaseViewHolder> adapter;

    /**
     * Shows or hides the empty tip and the bottom add-plan button together; called with true when
     * no plan has the ongoing status.
     */
    private void updateEmptyState(boolean isEmpty) {
        addPlaneBottom.setVisibility(isEmpty? View.VISIBLE : View.GONE);
        emptyTip.setVisibility(isEmpty? View.VISIBLE : View.GONE);
    }

    /**
     * Both lists are recreated on every page emission. Ongoing holds plans whose completeStatus is
     * 10. Ended holds the rest, plus ongoing plans with classId 0 that have nothing scheduled for
     * today.
     */
    private List<StudyPlanBean> ongoingPlans;
    private List<StudyPlanBean> endedPlans;
    public StudyPlanFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Scoped to this fragment, so the ViewModel and its last page outlive recreation of the
        // view.
        viewModel = ViewModelProviders.of(this).get(StudyPlanViewModel.class);
        View view=inflater.inflate(R.layout.fragment_studyplan,container,false);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        emptyTip=view.findViewById(R.id.emptyTip);
        studyingContainer=view.findViewById(R.id.jihuaingP);
        endedContainer=view.findViewById(R.id.jihuEnd);
        ongoingContainer=view.findViewById(R.id.jihuaing);
        studyingBtnGroup=view.findViewById(R.id.studingBtnGroup);
        finishedBtnGroup=view.findViewById(R.id.finishedBtnGroup);
        allPlansButton = view.findViewById(R.id.toAllJihua);
        allPlansButton.setOnClickListener(this);
        view.findViewById(R.id.studingPlaneBtn).setOnClickListener(this);
        view.findViewById(R.id.finishedPlaneBtn).setOnClickListener(this);

        addPlaneBottom = view.findViewById(R.id.addPlaneBottom);
        addPlaneBottom.setOnClickListener(this);
        view.findViewById(R.id.addPlane).setOnClickListener(this);//创建学习计划
        recyclerView = view.findViewById(R.id.study_plan_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        // The next line turns off change animations, so rebinding the cards on each page skips the
        // default cross-fade; the cast assumes the default animator is still set.
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        ObservableScrollView scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollStatusListener(new ObservableScrollView.OnScrollStatusListener() {

            @Override
            public void onScrolling() {

            }

            // Stopping always brings the navigation bar back, even after scrolling down hid it.
            @Override
            public void onScrollStopped() {
                ((NewFirstActivity)getActivity()).setNavEnabled(true);
                ((NewFirstActivity)getActivity()).getNavView().animate().translationY(0);
            }

        });
        // A positive delta means scrolling down, for example scrollY 120 after 100 gives 20. Down
        // slides the nav bar off by its own height, and up slides it back. The isNavEnabled check
        // lets each direction start its animation only once, not on every scroll event.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int offsetY = scrollY-oldScrollY;
                if(offsetY>0&&((NewFirstActivity)getActivity()).isNavEnabled()) {
                    ((NewFirstActivity)getActivity()).setNavEnabled(false);
                    ((NewFirstActivity)getActivity()).getNavView().animate().translationY(((NewFirstActivity)getActivity()).getNavView().getHeight());
                }else if(offsetY<0&&!((NewFirstActivity)getActivity()).isNavEnabled()){
                    ((NewFirstActivity)getActivity()).setNavEnabled(true);
                    ((NewFirstActivity)getActivity()).getNavView().animate().translationY(0);
                }
            }
        });

        // Starts with no data; each page emission fills it through setNewData.
        adapter = new BaseQuickAdapter<StudyPlanBean, BaseViewHolder>(R.layout.itemview_study_plan_main, null) {
            @Override
            protected void convert(BaseViewHolder holder, StudyPlanBean item) {
                holder.setText(R.id.title, item.name);
                // The per-day count rounds by adding 0.5 and then truncating. For example, 10
                // resources over 3 days gives 3.33 + 0.5, which becomes 3, and 10 over 4 gives 2.5
                // + 0.5, which becomes 3.
                holder.setText(R.id.caluteText,
                        item.planDayCount + "天·共" + item.resourceCount + "个知识·每天学" + (int) ((float) item.resourceCount / item.planDayCount + 0.5f) + "个知识");
                holder.setText(R.id.dayBigText, item.planDayCount + "");
                holder.setImageResource(R.id.mainBg, CommonUtils.getPlanBgColor(item.categoryName));
                holder.setGone(R.id.addedJiHuaFlag,item.isShowAddMyPlanFlag());

            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // The position indexes the full mPlanList. This works because the strip always
                // shows that list's first entries in order.
                getActivity().startActivity(HotPlanDetailActivity.createIntent(getActivity(), viewModel.getPlanPage().getValue().mPlanList.get(position)));
            }
        });
        recyclerView.setAdapter(adapter);

        viewModel.getPlanPage().observe(this, new Observer<StudyPlanPageBean>() {
            @Override
            public void onChanged(StudyPlanPageBean studyPlanPageBean) {
                // Ends the pull indicator on every emission; the ViewModel publishes a page even
                // when a request failed.
                refreshLayout.finishRefresh();
                // Kept so the all-plans button can pass the whole page, not just the three shown.
                planPage=studyPlanPageBean;

                List<StudyPlanBean> planList=new ArrayList<>();
                // With more than three plans, only the first three are shown and the all-plans
                // button appears. For example, 5 plans show 3 with the button, and 3 plans show
                // all 3 without it. subList returns a view backed by mPlanList, not a copy.
                if (studyPlanPageBean.mPlanList!=null&&studyPlanPageBean.mPlanList.size()>3){
                    allPlansButton.setVisibility(View.VISIBLE);
                    planList=studyPlanPageBean.mPlanList.subList(0,3);
                }else{
                    allPlansButton.setVisibility(View.GONE);
                    planList=studyPlanPageBean.mPlanList;
                }
                adapter.setNewData(planList);
                adapter.notifyDataSetChanged();

                ongoingPlans=new ArrayList<>();
                endedPlans=new ArrayList<>();
                if(studyPlanPageBean.mMyPlanList!=null){
                    for(StudyPlanBean bean:studyPlanPageBean.mMyPlanList) {
                        // Only plans with a nonzero classId and a resource list get dates filled
                        // in, and only resources whose planLearnDay is still empty. Each date is
                        // the start time plus dayIndex − 1 days, in the same pattern. So dayIndex
                        // 1 gives the start day and dayIndex 3 gives two days later.
                        if(bean.classId!=0&&bean.resourceList!=null) {//计算一下每天学习的日期
                            for(StudyPlanBean.PlanResource resource:bean.resourceList){
                                if(TextUtils.isEmpty(resource.planLearnDay)) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = null;
                                    try {
                                        date = simpleDateFormat.parse(bean.planStartTime);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                        // An unparseable start time leaves an empty date, which
                                        // the today-match below never matches; the loop then moves
                                        // on to the next resource.
                                        resource.planLearnDay = "";
                                        continue;
                                    }
                                    Calendar calendar = new GregorianCalendar();
                                    calendar.setTime(date);
                                    calendar.add(Calendar.DATE, resource.dayIndex - 1);
                                    resource.planLearnDay = simpleDateFormat.format(calendar.getTime());
                                }
                            }
                        }
                    }


                    for (StudyPlanBean bean : studyPlanPageBean.mMyPlanList) {
                        // Status 10 marks a plan as ongoing; every other value goes to the ended
                        // list.
                        if (bean.completeStatus == 10) {
                            ongoingPlans.add(bean);
                        } else {
                            endedPlans.add(bean);
                        }
                    }
                }




                // Uses the count before any classId-0 plans are also listed as ended below.
                updateEmptyState(ongoingPlans.size()==0);
                // Shared counter that onClick reads to enforce the five-plan limit.
                OpenItemAction.mCurPlaningCount = ongoingPlans.size();
                // Cleared first so repeated refreshes don't stack duplicate cards.
                ongoingContainer.removeAllViews();
                endedContainer.removeAllViews();
                for (final StudyPlanBean plan : ongoingPlans) {

                    // A date-only string matched as a substring of planLearnDay, which also
                    // carries a time part.
                    String today=new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                    List<StudyPlanBean.PlanResource> todayResourceList=new ArrayList<>();
                    int sum=0;
                    if(plan.resourceList!=null) {
                        for (StudyPlanBean.PlanResource resource:plan.resourceList){
                            // The score total covers every resource in the plan, not only today's.
                            sum+=resource.score;
                            if(resource.planLearnDay.contains(today)){
                                todayResourceList.add(resource);
                            }
                        }
                    }
                    // A classId-0 plan with nothing due today gets an ended card instead. This
                    // works because the ended loop runs after this one.
                    if(todayResourceList.size()==0&&plan.classId==0){
                        endedPlans.add(plan);
                        continue;
                    }
                    // The completed-day count is stored on the bean, so detail screens opened from
                    // this card see it.
                    plan.complateDayCount= CommonUtils.countCompletedDays(plan);
                    View itemView=LayoutInflater.from(getActivity()).inflate(R.layout.itemview_plan_my_added,ongoingContainer,false);
                    GridView dayGridView = itemView.findViewById(R.id.dayGridView);
                    // A transparent selector removes the grid's press highlight.
                    dayGridView.setSelector(new ColorDrawable(0)); // transparent
                    TextView title=itemView.findViewById(R.id.planeHeadBg);
                    TextView detail=itemView.findViewById(R.id.planDetailBtn);
                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(PlanDetailActivity.newIntent(getActivity(),plan,true));
                        }
                    });

                    View parent=itemView.findViewById(R.id.planeBg);
                    parent.setBackground(getResources().getDrawable(CommonUtils.getPlaneBgRes(plan.categoryName)));
                    title.setBackground(getResources().getDrawable(CommonUtils.getPlaneHeadBgRes(plan.categoryName)));
                    TextView dayProgress=itemView.findViewById(R.id.completeDayProgress);
                    TextView scoreProgress=itemView.findViewById(R.id.scoreProgress);
                    ImageView imageView=itemView.findViewById(R.id.planIcon);
                    title.setText(""+plan.name);




                    dayProgress.setText("已完成 "+plan.complateDayCount+" / " +plan.planDayCount+" 天");
                    scoreProgress.setText((sum)+" / "+plan.totalScore);


                    int persionIconRes=CommonUtils.getPlanPersonIconRes(plan.categoryName);
                    int systemIconRes=CommonUtils.getPlanSystemIconRes(plan.categoryName);
                    // A sourcePlanId of −1 marks a plan the user built, which gets the personal
                    // icon; any other value gets the system icon.
                    if(plan.sourcePlanId==-1){
                        imageView.setBackgroundResource(persionIconRes);
                    }else{
                        imageView.setBackgroundResource(systemIconRes);
                    }

                    // The grid lists only today's resources. Its buy callback stores the adapter
                    // in resourceAdapter, so onActivityResult knows which list to update. The
                    // fragment is passed as the start listener.
                    HotPlanDetailActivity.DayPlanAdapter adapter=new HotPlanDetailActivity.DayPlanAdapter(getActivity(),todayResourceList,true, new HotPlanDetailActivity.OnBuyListener() {
                        @Override
                        public void onBuy(HotPlanDetailActivity.DayPlanAdapter adapter, List<StudyPlanBean.PlanResource> allResource) {
                            resourceAdapter=adapter;
                        }
                    },StudyPlanFragment.this);
                    dayGridView.setAdapter(adapter);

                    ongoingContainer.addView(itemView);
                }


                // Ended cards have no day grid. They show only the title, day progress and total
                // score, coloured by category.
                for (final StudyPlanBean plan : endedPlans) {
                    int sum=0;
                    if(plan.resourceList!=null){
                        for (StudyPlanBean.PlanResource resource:plan.resourceList){
                            sum+=resource.score;
                        }
                    }

                    View itemView=LayoutInflater.from(getActivity()).inflate(R.layout.itemview_plan_ended,endedContainer,false);
                    TextView title=itemView.findViewById(R.id.planeHeadBg);
                    TextView detail=itemView.findViewById(R.id.planDetailBtn);
                    title.setText(""+plan.name);
                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(PlanDetailActivity.newIntent(getActivity(),plan,false));
                        }
                    });
                    plan.complateDayCount= CommonUtils.countCompletedDays(plan);
                    itemView.findViewById(R.id.line).setBackgroundColor(getResources().getColor(CommonUtils.getPlanBgColor(plan.categoryName)));
                    title.setTextColor(getResources().getColor(CommonUtils.getPlanBgColor(plan.categoryName)));
                    itemView.setBackground(getResources().getDrawable(CommonUtils.getPlaneBgRes(plan.categoryName)));


                    TextView dayProgress=itemView.findViewById(R.id.completeDayProgress);
                    TextView scoreProgress=itemView.findViewById(R.id.scoreProgress);
                    dayProgress.setText("已完成 "+plan.complateDayCount+" / "+plan.planDayCount+" 天");
                    scoreProgress.setText((sum)+" / "+plan.totalScore);

                    endedContainer.addView(itemView);
                }

            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout e) {
                viewModel.loadPlanPage();
            }
        });
        // Triggers onRefresh right away, so the first load starts as soon as the view is created.
        refreshLayout.autoRefresh();


        return view;
    }

    /**
     * Latest page from the observer; null until the first emission.
     */
    private StudyPlanPageBean planPage;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addPlane:
            case R.id.addPlaneBottom:
                // Without a configured URL, adding a plan opens login instead.
                if(!DemoApplication.getInstance().isUrlConfigured()){
                    LoginActivity.startLogin((BaseActivity) getActivity());
                    return;
                }
                // Caps the ongoing plans at five, using the counter the observer last set.
                if(OpenItemAction.mCurPlaningCount>=5){
                    ((BaseActivity)getActivity()).h0("最多同时进行5个计划");
                    return;
                }
                startActivity(CreatePlanWindow.newIntent(getActivity()));
                break;
            case R.id.toAllJihua:
                startActivity(HotPlanListActivity.createIntent(getActivity(),planPage));
                break;
            // The two tabs swap both the highlighted button group and the visible container.
            case R.id.studingPlaneBtn:
                studyingBtnGroup.setVisibility(View.VISIBLE);
                finishedBtnGroup.setVisibility(View.GONE);
                studyingContainer.setVisibility(View.VISIBLE);
                endedContainer.setVisibility(View.GONE);
                break;
            case R.id.finishedPlaneBtn:
                studyingBtnGroup.setVisibility(View.GONE);
                finishedBtnGroup.setVisibility(View.VISIBLE);
                studyingContainer.setVisibility(View.GONE);
                endedContainer.setVisibility(View.VISIBLE);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 returns a ZhiShiItemBean in the "data" extra. Its purchase flag is
        // copied to the first resource with the same id in the adapter set by onBuy. The list is
        // then pushed back so the grid redraws. If onBuy never ran, resourceAdapter is null.
        if(requestCode==100&&resultCode==Activity.RESULT_OK){
            ZhiShiItemBean bean = (ZhiShiItemBean) data.getSerializableExtra("data");
            List<StudyPlanBean.PlanResource> resourceList = resourceAdapter.getResources2();
            for (StudyPlanBean.PlanResource resource : resourceList) {
                if (bean.id == resource.resourceId) {
                    resource.flagPurchased = bean.purchase;
                    break;
                }
            }
            resourceAdapter.setResources(resourceList);
        }

    }

    /**
     * Set only from the DayPlanAdapter buy callback in the observer.
     */
    public HotPlanDetailActivity.DayPlanAdapter resourceAdapter;
    @Override
    public void onStart(final HotPlanDetailActivity.DayPlanAdapter adapter, final StudyPlanBean.PlanResource resource) {
        ResourceApi.getCatalogDetail(resource.resourceId, 100001, new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, Boolean success) {
                if(success){
                    ZhiShiItemBean bean = ResponseParser.parseZhiShiItem(message);
                    bean.planid= resource.planId;
                }
            }
        });
    }
}
