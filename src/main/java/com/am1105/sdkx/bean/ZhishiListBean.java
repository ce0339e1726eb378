/*
 * Plain Serializable data holders for one page of resources. The outer bean holds a ContentBean,
 * which holds the records list of RecordsBean, each with public fields mirroring the server's keys
 * and a plain getter for each. Nothing here parses, checks or converts; whatever fills the fields
 * decides their values, and the classes add no behaviour beyond reads.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a resource list as the server sends it: {"content": {"records": [...]}}.
 */
public class ZhishiListBean implements Serializable {

    /**
     * Null when nothing filled it, e.g. an answer without content; callers of getContent must
     * check it before reading records.
     */
    public ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    /**
     * Nested classes are static and Serializable too, since serializing the outer bean serializes
     * the whole tree and any non-serializable member would throw NotSerializableException.
     */
    public static class ContentBean implements Serializable {

        /**
         * Null or empty for a page without records.
         */
        public List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        /** One resource. */
        public static class RecordsBean implements Serializable {

            /**
             * Numeric fields are int, so values left unset stay at Java's default 0 and cannot be
             * told apart from a real 0.
             */
            public int id;
            public int categoryId;
            public int level1Category;
            public int clickCount;
            public int downloadCount;
            public int pricingByWeek;
            public int displaySeq;
            public int sortSequence;
            /**
             * Booleans likewise default to false when left unset.
             */
            public boolean purchase;
            public boolean flagLimitFree;
            public String questionFrom;
            public String level2CategoryName;
            /**
             * Display texts and image URLs are passed through unchanged and may be null.
             */
            public String mainTitle;
            public String subTitle;
            public String version;
            public String summary;
            public String iconImageUrl;
            public String detailImageUrl;
            /**
             * Times are kept as the strings received; nothing here parses or compares them.
             */
            public String createTime;
            public String updateTime;
            public String androidResourceUrl;
            public String limitFreeEndTime;
            public String endTime;
            public String borrowExpireTime;
            public String deviceId;
            public String term;
            public String chapter;
            public String unit;
            public String section;
            /**
             * Kept as one string, not split into a list.
             */
            public String knowledgePoints;

            /**
             * Getters only return the field; there are no setters, so the fields are written
             * directly.
             */
            public int getId() {
                return id;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public int getLevel1Category() {
                return level1Category;
            }

            public int getClickCount() {
                return clickCount;
            }

            public int getDownloadCount() {
                return downloadCount;
            }

            public int getPricingByWeek() {
                return pricingByWeek;
            }

            public int getDisplaySeq() {
                return displaySeq;
            }

            public int getSortSequence() {
                return sortSequence;
            }

            public boolean isPurchase() {
                return purchase;
            }

            public boolean isFlagLimitFree() {
                return flagLimitFree;
            }

            public String getQuestionFrom() {
                return questionFrom;
            }

            public String getLevel2CategoryName() {
                return level2CategoryName;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getVersion() {
                return version;
            }

            public String getSummary() {
                return summary;
            }

            public String getIconImageUrl() {
                return iconImageUrl;
            }

            public String getDetailImageUrl() {
                return detailImageUrl;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getAndroidResourceUrl() {
                return androidResourceUrl;
            }

            public String getLimitFreeEndTime() {
                return limitFreeEndTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getBorrowExpireTime() {
                return borrowExpireTime;
            }

            public String getDeviceId() {
                return deviceId;
            }

            public String getTerm() {
                return term;
            }

            public String getChapter() {
                return chapter;
            }

            public String getUnit() {
                return unit;
            }

            public String getSection() {
                return section;
            }

            public String getKnowledgePoints() {
                return knowledgePoints;
            }
        }
    }
}
