/*
 * Lists the study plans of a StudyPlanPageBean passed under the Intent key "data" in a two-column
 * grid and opens HotPlanDetailActivity for the tapped plan. onCreate calls initViews first, so the
 * RecyclerView and its layout manager exist before setupAdapter attaches the adapter. With no
 * extra no adapter is set and the list stays empty.
 */
package com.am1105.sdkx.activity.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.common.CommonUtils;
import app.home.SpacingItemDecoration;

import com.am1105.sdkx.R;
import com.am1105.sdkx.adapter.CatchExceptionGridManager;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.StudyPlanPageBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import zuo.biao.library.base.BaseActivity;

public class HotPlanListActivity extends BaseActivity {

    public static Intent createIntent(Context context, StudyPlanPageBean plan) {
        return new Intent(context, HotPlanListActivity.class).putExtra("data", plan);
    }

    private RecyclerView recyclerView;

    public void setupAdapter() {
        StudyPlanPageBean bean = (StudyPlanPageBean) getIntent().getSerializableExtra("data");
        if (bean == null) return;
        final StudyPlanPageBean finalBean = bean;

        BaseQuickAdapter<StudyPlanBean, BaseViewHolder> adapter = new BaseQuickAdapter<StudyPlanBean, BaseViewHolder>(R.layout.itemview_study_plan_main, bean.mPlanList) {
            @Override
            protected void convert(BaseViewHolder holder, StudyPlanBean bean) {
                holder.setText(R.id.title, bean.name);
                // The per-day count is rounded to the nearest whole number: 10 resources over 3
                // days give 3.33 + 0.5, truncated to 3, and 11 over 2 give 6.
                String caluteText = bean.planDayCount + "天·共" + bean.resourceCount + "个知识·每天学" + (int) (bean.resourceCount / (float) bean.planDayCount + 0.5f) + "个知识";
                holder.setText(R.id.caluteText, caluteText);
                holder.setText(R.id.dayBigText, bean.planDayCount + "");
                holder.setImageResource(R.id.mainBg, CommonUtils.getPlanBgColor(bean.categoryName));
                // The added-to-plan badge's visibility follows isShowAddMyPlanFlag.
                holder.setGone(R.id.addedJiHuaFlag, bean.isShowAddMyPlanFlag());
            }
        };

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the same mPlanList the adapter was built from, so it always
                // matches the tapped card.
                O().startActivity(HotPlanDetailActivity.createIntent(O(), finalBean.mPlanList.get(position)));
            }
        });

        recyclerView.setAdapter(adapter);
        // Each call adds another decoration; setupAdapter runs once, from onCreate.
        recyclerView.addItemDecoration(new SpacingItemDecoration(0.0F, 21.0F, 0.0F));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_plan_list);
        initViews();
        setupAdapter();
        initData();
    }

    public void initViews() {//初始化控件
        //head
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = I(R.id.study_plan_recycleview);
        // Two columns; change animations are turned off below so item updates do not animate.
        recyclerView.setLayoutManager(new CatchExceptionGridManager(b, 2));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void initData() {

    }
}
