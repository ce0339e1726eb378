/*
 * Holds one study plan and its PlanResource list as public data; isShowAddMyPlanFlag is the one
 * derived value.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 学习计划bean，有自定义学习计划，从计划市场拿到的计划
 */
public class StudyPlanBean implements Serializable {
    public int id;
    public int planDayCount;
    public String name;
    public String subTitle;
    public int resourceCount;
    public int categoryId;
    public String categoryName;
    public String coverImageUrl;
    public String planStartTime;
    public String planEndTime;
    public int planStatus;
    public List<PlanResource> resourceList;

    public int learnStatus; // 计划学习状态
    public int completeStatus; // 是否完成学习（10已完成）

    public int userCount; // 学习人数
    /**
     * -1 is the default left when no source plan is assigned.
     */
    public int sourcePlanId = -1; //来源于哪个计划
    public int complateDayCount; // 完成天数

    public int type; // 计划类型

    public String nickName; // 作者
    public String trainOrgLogo; // 作者头像
    public String createTime;
    public boolean flagAdd2MyPlan; // 是否能添加到我的计划：只有当计划完成后才能添加到我的计划
    public String phone;
    public int userId;
    public int totalScore;
    public int classId;
    public int score;


    /**
     * One resource entry in a plan, with catalog position, category, completion and purchase
     * state; mFreeType starts as the string "undefined" rather than null.
     */
    public static class PlanResource implements Serializable {
        public String chapter;
        public String section;
        public String term;

        public int pricingByWeek; // 免费类型

        public int id;
        public int dayIndex;
        public int resourceId;
        public int score;
        public String resourceName;
        public String coverImageUrl;
        public int level1CategoryId;
        public String level1CategoryName;
        public int level2CategoryId;
        public String level2CategoryName;

        public String completeTime;
        public boolean flagComplete;
        public String planLearnDay;
        public boolean flagPurchased; // 是否已经购买

        public int displaySeq; // 显示序号

        public String createTime;
        public boolean flagDelete;
        public int planId;

        public String mFreeType = "undefined";
    }

    /**
     * Both conditions must hold; e.g. flagAdd2MyPlan true with completeStatus 0 gives false.
     */
    public boolean isShowAddMyPlanFlag() {
        return flagAdd2MyPlan && completeStatus == 10;
    }
}
