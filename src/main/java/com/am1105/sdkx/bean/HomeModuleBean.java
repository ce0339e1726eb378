/*
 * Describes a module and the resources it previews, and turns category items into those resource
 * beans. parse copies one category item field by field, falls back from the level-2 to the level-1
 * category when the level-2 name is empty, and fills an empty chapter, section or unit from the
 * item's catalog list. convertTopicData makes subProductList share the list held in subProdList.
 */
package com.am1105.sdkx.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class HomeModuleBean implements Serializable {

    public int id;
    public int displayStyle;
    public String name;
    public int flagJump;
    public String jumpToCategoryName;
    public int jumpToCategoryId;
    public int topicCount;
    public int resourceCount;

    /**
     * The field has the same name as the lowercase nested class below; Java resolves which is
     * meant by context, so both compile.
     */
    public previewResult previewResult;


    public static class ModuleResourceBean implements Serializable {

        public int id;
        public int productId;
        public int displayStyle;
        public int moduleId;
        public String name;
        public String subTitle;
        public String chapter;
        public boolean flagOnlyMemberBuy;


        public boolean flagPurchased;

        public List<ZhiShiItemBean> subProdList;

        public List<ZhiShiItemBean> subProductList;
        public int titlePosition;
        public String section;
        public String unit;
        public String summary;
        public String term;
        public int displaySeq;

        public String iconImageUrl;
        public String detailImageUrl;

        public String androidResourceUrl;
        public String iosResourceUrl;


        /**
         * Both ids start at -1 and keep it until parse copies the item's values.
         */
        public int categoryId = -1;
        public int catalogDetailId = -1;

        public List<MelleLorCategoryBean.catalogItem> catalogDetailList;

        public int level1CategoryId;
        public String level1CategoryName;
        public int level2CategoryId;
        public String level2CategoryName;

        public String knowledgePoints;
        public String questionFrom;
        public String version;
        public int pricingByWeek = 3;


        /**
         * Points subProductList at the very list held by subProdList, not a copy, replacing what
         * it held; if subProdList is null, subProductList becomes null too.
         */
        public void convertTopicData(){
            subProductList = subProdList;
        }

        /**
         * item must be non-null, or the first read throws. id and productId both take item.id.
         */
        public void parse(MelleLorCategoryBean.CategoryItemRes item){
            this.categoryId = item.categoryId;
            this.catalogDetailId = item.catalogDetailId;
            this.catalogDetailList = item.catalogDetailList;

            this.productId = this.id = item.id;
            this.iconImageUrl = item.iconImageUrl;
            this.chapter = item.chapterName;
            this.section = item.secetionName;
            this.unit = item.unitName;

            this.level2CategoryName = item.resourceLevel2CategoryName;
            this.level2CategoryId = item.resourceLevel2CategoryId;

            // fall back to the level-1 category when no level-2 category is given
            if(TextUtils.isEmpty(this.level2CategoryName)){
                this.level2CategoryName = item.level1CategoryName;
                this.level2CategoryId = item.level1CategoryId;
            }

            // The loop never breaks, so the last matching entry wins: entries A then B, both with
            // a matching label, leave chapter as B. The first test calls equals on catalogUnit, so
            // an entry with a null catalogUnit throws NullPointerException.
            if(TextUtils.isEmpty(this.chapter) && item.catalogDetailList != null){
                for (MelleLorCategoryBean.catalogItem subitem : item.catalogDetailList ){
                    if(subitem.catalogUnit.equals("章") || "课题".equals(subitem.catalogUnit)){
                        this.chapter = subitem.name;
                    }
                }
            }

            // Same last-match rule for section; it only runs when the item's own section name was
            // empty.
            if(TextUtils.isEmpty(this.section) && item.catalogDetailList != null){
                for (MelleLorCategoryBean.catalogItem subitem : item.catalogDetailList ){
                    if(subitem.catalogUnit.equals("节")){
                        this.section = subitem.name;
                    }
                }
            }

            if(TextUtils.isEmpty(this.unit) && item.catalogDetailList != null){
                for (MelleLorCategoryBean.catalogItem subitem : item.catalogDetailList ){
                    if(subitem.catalogUnit.equals("单元")){
                        this.unit = subitem.name;
                    }
                }
            }


            this.name = item.mainTitle;
            this.summary = item.summary;
            this.term = item.term;
            this.displaySeq = item.displaySeq;
            // version is always set to the same literal, whatever the item holds.
            this.version = "1.0";
            this.flagPurchased = item.purchase;

            this.knowledgePoints = item.knowledgePoints;
            this.questionFrom = item.questionFrom;

            this.subTitle = item.subTitle;
            // pricingByWeek loses its default of 3 here, taking whatever currentPriceByWeek holds.
            this.pricingByWeek = item.currentPriceByWeek;
            this.flagOnlyMemberBuy = item.flagOnlyMemberBuy;

        }
    }

    public static class previewResult implements Serializable {

        public List<ModuleResourceBean> resourceList;
        public List<ModuleResourceBean> topicList;

    }
}
