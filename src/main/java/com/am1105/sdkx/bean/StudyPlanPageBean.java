/*
 * Groups the user's own plans and the market plans for one page.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学习计划album页面的总体bean
 */

public class StudyPlanPageBean implements Serializable {

    public List<StudyPlanBean> mMyPlanList; //我的学习计划
    public List<StudyPlanBean> mPlanList; //学习计划市场

}
