/*
 * Runs a three-step wizard that creates a study plan. Step one picks grade 10, 20 or 30 with btn1
 * to btn3. Step two shows the tab and pager set for that grade, whose ResourcePickFragment pages
 * hold checkable items. Step three takes a day count and sends the plan through
 * UserApi.createStudyPlan. The steps are three LinearLayouts, and each onClick step case makes one
 * of them visible and hides the other two. grade, subject, categoryId and selectedResourceIds
 * carry the choices between steps, and updateSelectedCount derives the last two from the
 * fragments. On success an ACTION_REFRESH_PLAN_PAGE broadcast goes out and the window closes two
 * seconds later.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.flyco.tablayout.SlidingTabLayout;

import transition.TransitionHelper;

import callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import app.home.FragmentListAdapter;

import app.ui.ResourcePickFragment;

import zuo.biao.library.base.BlurActivity;

public class CreatePlanWindow extends BlurActivity implements View.OnClickListener {

    /**
     * context must be an Activity for the cast; the captureBlur result is stored in z before the
     * intent is built.
     */
    public static Intent newIntent(Context context) {
        z = new TransitionHelper().captureBlur((Activity)context,  true);
        Intent intent = new Intent(context, CreatePlanWindow.class);
        return intent;
    }

    @Override
    protected int n0() {
        return R.id.layout;
    }


    private LinearLayout step1,step2,step3;

    private EditText EdDay;
    private TextView page2Text,page2SelectCountText;
    /**
     * Holds 10, 20 or 30 as set by selectGrade; in onClick's nextstep case these select pager set
     * 1, 2 or 3 and subject 数学, 物理 or 化学.
     */
    private int grade;
    private Button btn1,btn2,btn3;
    private SlidingTabLayout tabLayout1,tabLayout2,tabLayout3;
    private ViewPager viewPager1,viewPager2,viewPager3;

    /**
     * One fragment per tab, kept as fields so updateSelectedCount can read their resource lists;
     * all are built in initFragments.
     */
    ResourcePickFragment mathGrade7Fragment ;
    ResourcePickFragment mathGrade8Fragment;
    ResourcePickFragment mathGrade9Fragment;
    ResourcePickFragment physicsGrade8Fragment;
    ResourcePickFragment physicsGrade9Fragment;
    ResourcePickFragment chemistryGrade9Fragment;

    /**
     * Ids of the checked items found by the latest updateSelectedCount call; null until that first
     * call, which nextstep2 treats like an empty list.
     */
    private List<Integer> selectedResourceIds;
    /**
     * Sent with the plan; updateSelectedCount decides which item's category lands here.
     */
    private int categoryId;
    /**
     * Set when step two opens and used in the plan name at step three.
     */
    private String subject;

    /**
     * The chosen button is disabled and the other two enabled, so the disabled one marks the
     * current choice; a button other than the three changes nothing.
     */
    void selectGrade(Button btn){
        if(btn==btn1){
            btn1.setEnabled(false);
            btn2.setEnabled(true);
            btn3.setEnabled(true);
            grade=10;
        }else if(btn==btn2){
            btn1.setEnabled(true);
            btn2.setEnabled(false);
            btn3.setEnabled(true);
            grade=20;
        }else if(btn==btn3){
            btn1.setEnabled(true);
            btn2.setEnabled(true);
            btn3.setEnabled(false);
            grade=30;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Entering step two shows the pager set that matches grade and hides the other two;
            // with any grade other than 10, 20 or 30 no branch runs, and subject and the pagers
            // keep their old state.
            case R.id.nextstep:
                step1.setVisibility(View.GONE);
                step2.setVisibility(View.VISIBLE);
                step3.setVisibility(View.GONE);
                if(grade==10){
                    tabLayout1.setVisibility(View.VISIBLE);
                    viewPager1.setVisibility(View.VISIBLE);
                    tabLayout2.setVisibility(View.GONE);
                    viewPager2.setVisibility(View.GONE);
                    tabLayout3.setVisibility(View.GONE);
                    viewPager3.setVisibility(View.GONE);
                    page2Text.setText("已选择数学知识：");
                    subject="数学";
                }else if(grade==20){
                    tabLayout2.setVisibility(View.VISIBLE);
                    viewPager2.setVisibility(View.VISIBLE);
                    tabLayout1.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                    tabLayout3.setVisibility(View.GONE);
                    viewPager3.setVisibility(View.GONE);
                    page2Text.setText("已选择物理知识：");
                    subject="物理";
                }else if(grade==30){
                    tabLayout3.setVisibility(View.VISIBLE);
                    viewPager3.setVisibility(View.VISIBLE);
                    tabLayout2.setVisibility(View.GONE);
                    viewPager2.setVisibility(View.GONE);
                    tabLayout1.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                    page2Text.setText("已选择化学知识：");
                    subject="化学";
                }
                // Counts the checked items in the shown grade's fragments at this moment and
                // stores their ids for nextstep2 to test.
                updateSelectedCount();
                break;
            // Going back only swaps visibility; grade, subject and the fragments' check states are
            // left as they are.
            case R.id.laststep2:
                step1.setVisibility(View.VISIBLE);
                step2.setVisibility(View.GONE);
                step3.setVisibility(View.GONE);
                break;



            case R.id.nextstep2:
                // Stops at step two when updateSelectedCount found no checked item or has not run
                // yet.
                if(selectedResourceIds==null || selectedResourceIds.size()==0){
                    h0("当前没有选择知识，请选几个吧");
                    return;
                }
                step3.setVisibility(View.VISIBLE);
                step2.setVisibility(View.GONE);
                step1.setVisibility(View.GONE);
                // Clears any day count typed earlier, so step three always opens with an empty
                // field.
                EdDay.setText("");
                break;
            case R.id.laststep3:
                step2.setVisibility(View.VISIBLE);
                step3.setVisibility(View.GONE);
                step1.setVisibility(View.GONE);
                break;



            case R.id.nextstep3:
                // Emptiness is checked first. Text that is not a plain int within int range is
                // then rejected by the parse below.
                if(TextUtils.isEmpty(EdDay.getText().toString())){
                    h0("请设置天数");
                    return;
                }
                int days;
                try {
                    days = Integer.parseInt(EdDay.getText().toString());
                } catch (NumberFormatException e) {
                    h0("请设置天数");
                    return;
                }
                // The typed text is used as it stands, so "07" gives days 7 and the name 07天物理学习计划
                // when subject is 物理.
                String planName = EdDay.getText().toString()+"天"+subject+"学习计划";
                // Copied into an array because createStudyPlan takes Integer[].
                Integer[] ids = selectedResourceIds.toArray(new Integer[0]);
                UserApi.createStudyPlan(planName,days,categoryId,ids, new ResponseCallback() {
                    @Override
                    public void onResponse(int status, String result, Boolean success) {
                        if(success){
                            e0("学习计划创建成功！");
                            Intent intent=new Intent();
                            // Receivers registered for this action string are notified that a plan
                            // was created.
                            intent.setAction("ACTION_REFRESH_PLAN_PAGE");
                            sendBroadcast(intent);
                            // finish runs 2000 ms after the broadcast; until then the window stays
                            // on step three.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },2000);
                        }else{
                            // On failure the server's result text goes to h0 and the window stays
                            // on step three, so the user can retry.
                            h0(result);
                        }
                    }
                });
                break;
            case R.id.btn1:
                selectGrade(btn1);
                break;
            case R.id.btn2:
                selectGrade(btn2);
                break;
            case R.id.btn3:
                selectGrade(btn3);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_plan_window);

        initView();//初始化控件
        initFragments();//初始化后台数据
        initEvent();//初始化监听器
    }

    /**
     * Needs initView first, since it reads step1 to step3, btn2, the pagers and the tab layouts.
     * Each pager gets its own FragmentListAdapter over the one shared fragment manager, and each
     * title array has one entry per fragment in the same order: 3, 2 and 1.
     */
    public void initFragments(){
        step1.setVisibility(View.VISIBLE);
        step2.setVisibility(View.GONE);
        step3.setVisibility(View.GONE);
        selectGrade(btn2);//初始化为物理

        mathGrade7Fragment=ResourcePickFragment.newInstance("初中数学","七年级");
        mathGrade8Fragment=ResourcePickFragment.newInstance("初中数学","八年级");
        mathGrade9Fragment=ResourcePickFragment.newInstance("初中数学","九年级");
        physicsGrade8Fragment=ResourcePickFragment.newInstance("初中物理","八年级");
        physicsGrade9Fragment=ResourcePickFragment.newInstance("初中物理","九年级");
        chemistryGrade9Fragment=ResourcePickFragment.newInstance("初中化学","九年级");


        ArrayList<Fragment> list1=new ArrayList<>();
        list1.add(mathGrade7Fragment);
        list1.add(mathGrade8Fragment);
        list1.add(mathGrade9Fragment);

        ArrayList<Fragment> list2=new ArrayList<>();
        list2.add(physicsGrade8Fragment);
        list2.add(physicsGrade9Fragment);

        ArrayList<Fragment> list3=new ArrayList<>();
        list3.add(chemistryGrade9Fragment);

        viewPager1.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),list1));
        viewPager2.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),list2));
        viewPager3.setAdapter(new FragmentListAdapter(getSupportFragmentManager(),list3));
        String[] mTitle1 ={"七年级","八年级","九年级"};
        String[] mTitle2 ={"八年级","九年级"};
        String[] mTitle3 ={"九年级"};
        tabLayout1.setViewPager(viewPager1,mTitle1);
        tabLayout2.setViewPager(viewPager2,mTitle2);
        tabLayout3.setViewPager(viewPager3,mTitle3);
    }

    public void initView() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.step1 = I(R.id.step1);
        this.step2 = I(R.id.step2);
        this.step3 = I(R.id.step3);
        this.EdDay = I(R.id.EdDay);
        this.page2Text = I(R.id.page2Text);
        this.page2SelectCountText= I(R.id.page2SelectCountText);
        J(R.id.nextstep, this);
        J(R.id.laststep2, this);
        J(R.id.nextstep2, this);
        J(R.id.laststep3, this);
        J(R.id.nextstep3, this);
        // J's return value is kept for the grade buttons because selectGrade compares these fields
        // by reference.
        this.btn1 = J(R.id.btn1, this);
        this.btn2 = J(R.id.btn2, this);
        this.btn3 = J(R.id.btn3, this);

        this.tabLayout1 = I(R.id.tablayout1);
        this.viewPager1 = findViewById(R.id.viewpage1);

        this.tabLayout2 = I(R.id.tablayout2);
        this.viewPager2 = findViewById(R.id.viewpage2);

        this.tabLayout3 = I(R.id.tablayout3);
        this.viewPager3 = findViewById(R.id.viewpage3);
    }

    /**
     * Gathers the items from every fragment of the current grade, skipping null lists, and keeps
     * those with check set. The count text shows how many were kept, and selectedResourceIds is
     * replaced by their ids, so no earlier result survives. For a grade outside 10, 20 and 30, the
     * count is 0 and the id list is empty.
     */
    public void updateSelectedCount(){
        List<MelleLorCategoryBean.CategoryItemRes> resList=new ArrayList<>();
        List<Integer>ids=new ArrayList<>();
        if(grade==10){
            List<MelleLorCategoryBean.CategoryItemRes> tempList=new ArrayList<>();
            List<MelleLorCategoryBean.CategoryItemRes> mathGrade7List=mathGrade7Fragment.getResourceList();
            List<MelleLorCategoryBean.CategoryItemRes> mathGrade8List=mathGrade8Fragment.getResourceList();
            List<MelleLorCategoryBean.CategoryItemRes> mathGrade9List=mathGrade9Fragment.getResourceList();

            if(mathGrade7List!=null){
                tempList.addAll(mathGrade7List);
            }

            if(mathGrade8List!=null){
                tempList.addAll(mathGrade8List);
            }

            if(mathGrade9List!=null){
                tempList.addAll(mathGrade9List);
            }

            for(MelleLorCategoryBean.CategoryItemRes item: tempList){
                // categoryId is taken from checked items only, so it ends as the last checked
                // item's value in tab order. For example, checked items with categories 4, 4, 5
                // give 5. When no item is checked, the previous value stays.
                if(item.check){
                    categoryId=item.resourceLevel2CategoryId;
                    resList.add(item);
                    ids.add(item.id);
                }
            }
        }else if(grade==20){
            List<MelleLorCategoryBean.CategoryItemRes> tempList=new ArrayList<>();
            List<MelleLorCategoryBean.CategoryItemRes> physicsGrade8List=physicsGrade8Fragment.getResourceList();
            List<MelleLorCategoryBean.CategoryItemRes> physicsGrade9List=physicsGrade9Fragment.getResourceList();

            if(physicsGrade8List!=null){
                tempList.addAll(physicsGrade8List);
            }

            if(physicsGrade9List!=null){
                tempList.addAll(physicsGrade9List);
            }

            for(MelleLorCategoryBean.CategoryItemRes item: tempList){
                if(item.check){
                    categoryId=item.resourceLevel2CategoryId;
                    resList.add(item);
                    ids.add(item.id);
                }
            }
        }else if(grade==30){
            List<MelleLorCategoryBean.CategoryItemRes> tempList=new ArrayList<>();
            List<MelleLorCategoryBean.CategoryItemRes> chemistryGrade9List=chemistryGrade9Fragment.getResourceList();

            if(chemistryGrade9List!=null){
                tempList.addAll(chemistryGrade9List);
            }
            for(MelleLorCategoryBean.CategoryItemRes item: tempList){
                if(item.check){
                    categoryId=item.resourceLevel2CategoryId;
                    resList.add(item);
                    ids.add(item.id);
                }
            }
        }
        // Concatenated into a String because setText with a bare int would be read as a resource
        // id.
        page2SelectCountText.setText(resList.size()+"");
        selectedResourceIds=ids;
    }

    public void initEvent() {

    }
}
