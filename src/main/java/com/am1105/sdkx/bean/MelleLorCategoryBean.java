/*
 * Serializable model of grouped content: content is a list of insertion-ordered maps from a string
 * key to lists of CategoryItemRes. CategoryItemRes is an expandable adapter row whose viewType
 * sets both its item type and its tree level. parse fills it from a ZhiShiItemBean, and
 * resetUnitInfo can then overwrite the chapter, section, unit and term names from
 * catalogDetailList. compareTo orders rows by displaySeq.
 */
package com.am1105.sdkx.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class MelleLorCategoryBean implements Serializable {
    public List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>> content;

    /**
     * One catalog level. resetUnitInfo matches catalogUnit literally against the labels "节", "章",
     * "课题", "单元" and "年级", and name is the title copied when a label matches.
     */
    public static class catalogItem implements Serializable {
        public int id;
        public String name;
        public String catalogUnit;
    }

    public static class CategoryItemRes extends AbstractExpandableItem<CategoryItemRes>
            implements MultiItemEntity, Comparable<CategoryItemRes>, Serializable {
        public int id;
        public String name;

        public String knowledgePoints;
        public String mainTitle;
        public String subTitle;
        public String questionFrom;
        public String tagName;
        public String summary;
        public String iconImageUrl;
        public String detailImageUrl;
        public String jumpUrl;
        public int level1CategoryId;

        public String level1CategoryName;
        public String chapterName;// 章/课题
        public String secetionName;//节
        public String unitName;//单元
        public String term;//年级
        public int categoryId;
        public int catalogId;
        public int catalogDetailId;
        public List<catalogItem> catalogDetailList;
        public int displaySeq;//序号
        public int status;
        public boolean purchase;

        public int viewType;

        public String resourceLevel1CategoryName; //资源来源 大分类
        public int resourceLevel1CategoryId;//资源来源 大分类id
        //子类分类
        public String resourceLevel2CategoryName;
        //子类分类id
        public int resourceLevel2CategoryId;
        public int sortSequence; //子类分类下面的排列顺序
        public int textBookId;

        public String endTime;//到期时间

        public boolean isPrepared;
        public int currentPriceByWeek;//周费
        public boolean jqqdFlag;

        /**
         * 是否只有会员才能购买
         */
        public boolean flagOnlyMemberBuy;

        public int remainDay;//剩余天数

        public boolean check;//是否被选中

        @Override
        public int getItemType() {
            return viewType;
        }

        @Override
        public int getLevel() {
            // Rows with viewType 1 are top level (level 0) in the expandable list; every other
            // viewType is a child at level 1.
            return viewType == 1 ? 0 : 1;
        }

        /**
         * Level 1 category name and id are written to both the plain and the resource fields, and
         * resourceLevel2CategoryId takes categoryId. An empty chapter, section or term becomes two
         * spaces, so those are never empty afterwards; unitName gets no such default.
         */
        public void parse(ZhiShiItemBean itemBean) {
            categoryId = itemBean.categoryId;
            catalogDetailId = itemBean.catalogDetailId;
            catalogDetailList = itemBean.catalogDetailList;
            id = itemBean.id;
            currentPriceByWeek = itemBean.currentPriceByWeek;
            chapterName = itemBean.chapter;
            iconImageUrl = itemBean.iconImageUrl;
            mainTitle = itemBean.mainTitle;

            secetionName = itemBean.section;
            summary = itemBean.summary;
            subTitle = itemBean.subTitle;
            purchase = itemBean.purchase;
            endTime = itemBean.endTime;
            resourceLevel1CategoryName = level1CategoryName = itemBean.level1CategoryName;
            resourceLevel1CategoryId = level1CategoryId = itemBean.level1CategoryId;

            unitName = itemBean.unit;
            displaySeq = itemBean.displaySeq;
            term = itemBean.term;

            if (TextUtils.isEmpty(chapterName)) {
                chapterName = "  ";
            }

            if (TextUtils.isEmpty(secetionName)) {
                secetionName = "  ";
            }

            if (TextUtils.isEmpty(term)) {
                term = "  ";
            }
            this.questionFrom = itemBean.questionFrom;
            this.knowledgePoints = itemBean.knowledgePoints;

            resourceLevel2CategoryName = itemBean.level2CategoryName;
            sortSequence = itemBean.sortSequence;
            resourceLevel2CategoryId = itemBean.categoryId;
            flagOnlyMemberBuy = itemBean.flagOnlyMemberBuy;

            // itemBean.level1CategoryName must be non-null, since contains is called on the copy.
            // When it contains "科普", the level 2 name is overwritten with the fixed label "趣味科普".
            if (resourceLevel1CategoryName.contains("科普")) {
                resourceLevel2CategoryName = "趣味科普";
            }
        }

        /**
         * Walks catalogDetailList in order, so when two entries share a unit the later one wins;
         * "章" and "课题" both set chapterName. Names still null or empty afterwards become "". Two
         * spaces left by parse are not empty for TextUtils.isEmpty, so a list with no "章" or "课题"
         * entry keeps chapterName as two spaces.
         */
        public void resetUnitInfo() {
            if (catalogDetailList != null) {
                for (catalogItem item : catalogDetailList) {
                    // equals is called on catalogUnit for three of the checks, so every entry's
                    // catalogUnit must be non-null.
                    if (item.catalogUnit.equals("节")) {
                        secetionName = item.name;
                    }

                    if (item.catalogUnit.equals("章") || "课题".equals(item.catalogUnit)) {
                        chapterName = item.name;
                    }

                    if (item.catalogUnit.equals("单元")) {
                        unitName = item.name;
                    }

                    if (item.catalogUnit.equals("年级")) {
                        term = item.name;
                    }
                }
            }

            if (TextUtils.isEmpty(chapterName)) {
                chapterName = "";
            }

            if (TextUtils.isEmpty(secetionName)) {
                secetionName = "";
            }

            if (TextUtils.isEmpty(unitName)) {
                unitName = "";
            }

            if (TextUtils.isEmpty(term)) {
                term = "";
            }
        }

        /**
         * Ascending by displaySeq (the question bank puts its closing row, Integer.MAX_VALUE, last):
         * seqs 1, 3, 2 sort to 1, 2, 3. Equal seqs return 0, so a stable
         * sort keeps their order.
         */
        @Override
        public int compareTo(CategoryItemRes o) {
            if (this.displaySeq > o.displaySeq) {
                return 1;
            }
            if (this.displaySeq < o.displaySeq) {
                return -1;
            }
            return 0;
        }
    }

}
