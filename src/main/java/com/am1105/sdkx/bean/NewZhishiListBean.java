/*
 * Reshapes grouped resource records into MelleLorCategoryBean form by copying a chosen subset of
 * each record's fields. Item carries the full record with accessors, and its parse(int) builds one
 * CategoryItemRes from it, using the position it is given as the display sequence. praseData
 * drives the conversion: it walks content group by group and key by key and calls parse for each
 * list entry with that entry's zero-based position. It gathers the results into newly built lists
 * and maps. No state is kept between calls, so each praseData call returns a new bean with new
 * lists and maps.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Category content held as a list of groups, where each group maps a key to its items. praseData
 * turns the whole structure into an MelleLorCategoryBean and keeps both group and key order.
 */
public class NewZhishiListBean implements Serializable {
    /**
     * One resource record. Only the fifteen fields that parse reads reach the converted result.
     * Every other field stays behind, such as the per-platform resource URLs, level2CategoryName
     * and the record's own displaySeq.
     */
    public static class Item implements Serializable {
        private String addQuestionTime;
        private String androidResourceOriginFileName;
        private String androidResourceUrl;
        private String appResourceUpdateTime;
        private String appResourceVersion;
        private String borrowExpireTime;
        private Integer categoryId;
        private String chapter;
        private Integer clickCount;
        private String createTime;
        private Integer currentBorrowCount;
        /**
         * Boxed and nullable. parse calls intValue on it, so a null here makes parse, and
         * therefore praseData, throw a NullPointerException.
         */
        private Double currentPriceByWeek;
        private String detailImageUrl;
        private String deviceId;
        private String deviceQRURL;
        /**
         * Kept as a String and never read by parse, which sets the result's displaySeq from the
         * list position instead.
         */
        private String displaySeq;
        private String displayStyle;
        private Integer downloadCount;
        private String endTime;
        private String flagAddToHome;
        private Integer flagAllFree;
        private Boolean flagAllQuestionActive;
        private Boolean flagDisplayOnMobile;
        private Boolean flagDisplayOnPc;
        private Boolean flagExistQuestion;
        private Integer flagLatest;
        private Boolean flagLimitFree;
        private Integer flagMemberFree;
        /**
         * Public primitive with no accessor, so it reads false unless something assigns it
         * directly; parse copies it as is.
         */
        public boolean flagOnlyMemberBuy;
        private Integer flagRecommend;
        private String iconEnImageUrl;
        private String iconImageUrl;
        private Integer id;
        private String iosResourceOriginFileName;
        private String iosResourceUrl;
        private String knowledgePoints;
        private Integer level1Category;
        private Integer level1CategoryId;
        private String level1CategoryName;
        private Integer level2CategoryId;
        /**
         * Not copied by parse. The result's resourceLevel2CategoryName always gets the fixed
         * literal set there, whatever this field holds.
         */
        private String level2CategoryName;
        private String limitFreeEndTime;
        private String limitFreeStartTime;
        private String macResourceUrl;
        private String mainTitle;
        private String mainTitleEn;
        private String operatingInstructions;
        private Double pricingByDay;
        private Double pricingByWeek;
        private String productCategory;
        private Boolean purchase;
        private Integer purchaseStatus;
        private String questionFrom;
        private Boolean recommendProd;
        private Integer rootCategoryId;
        /**
         * Copied by parse into the result field spelled secetionName.
         */
        private String section;
        private Integer sortSequence;
        private Integer status;
        private String subProdList;
        private String subTitle;
        private String subTitleEn;
        private String summary;
        private String summaryEn;
        private String term;
        private String titlePosition;
        private Integer totalCanBorrowCount;
        private String unit;
        private String updateTime;
        private String uploadTime;
        private String version;
        private String videoUrl;
        private Integer viewCount;
        private String webResourceUpdateTime;
        private String webResourceVersion;
        private String winResourceUrl;
        private String year;

        public String getAddQuestionTime() {
            return this.addQuestionTime;
        }

        public String getAndroidResourceOriginFileName() {
            return this.androidResourceOriginFileName;
        }

        public String getAndroidResourceUrl() {
            return this.androidResourceUrl;
        }

        public String getAppResourceUpdateTime() {
            return this.appResourceUpdateTime;
        }

        public String getAppResourceVersion() {
            return this.appResourceVersion;
        }

        public String getBorrowExpireTime() {
            return this.borrowExpireTime;
        }

        public Integer getCategoryId() {
            return this.categoryId;
        }

        public String getChapter() {
            return this.chapter;
        }

        public Integer getClickCount() {
            return this.clickCount;
        }

        public String getCreateTime() {
            return this.createTime;
        }

        public Integer getCurrentBorrowCount() {
            return this.currentBorrowCount;
        }

        public Double getCurrentPriceByWeek() {
            return this.currentPriceByWeek;
        }

        public String getDetailImageUrl() {
            return this.detailImageUrl;
        }

        public String getDeviceId() {
            return this.deviceId;
        }

        public String getDeviceQRURL() {
            return this.deviceQRURL;
        }

        public String getDisplaySeq() {
            return this.displaySeq;
        }

        public String getDisplayStyle() {
            return this.displayStyle;
        }

        public Integer getDownloadCount() {
            return this.downloadCount;
        }

        public String getEndTime() {
            return this.endTime;
        }

        public String getFlagAddToHome() {
            return this.flagAddToHome;
        }

        public Integer getFlagAllFree() {
            return this.flagAllFree;
        }

        public Boolean getFlagAllQuestionActive() {
            return this.flagAllQuestionActive;
        }

        public Boolean getFlagDisplayOnMobile() {
            return this.flagDisplayOnMobile;
        }

        public Boolean getFlagDisplayOnPc() {
            return this.flagDisplayOnPc;
        }

        public Boolean getFlagExistQuestion() {
            return this.flagExistQuestion;
        }

        public Integer getFlagLatest() {
            return this.flagLatest;
        }

        public Boolean getFlagLimitFree() {
            return this.flagLimitFree;
        }

        public Integer getFlagMemberFree() {
            return this.flagMemberFree;
        }

        public Integer getFlagRecommend() {
            return this.flagRecommend;
        }

        public String getIconEnImageUrl() {
            return this.iconEnImageUrl;
        }

        public String getIconImageUrl() {
            return this.iconImageUrl;
        }

        public Integer getId() {
            return this.id;
        }

        public String getIosResourceOriginFileName() {
            return this.iosResourceOriginFileName;
        }

        public String getIosResourceUrl() {
            return this.iosResourceUrl;
        }

        public String getKnowledgePoints() {
            return this.knowledgePoints;
        }

        public Integer getLevel1Category() {
            return this.level1Category;
        }

        public Integer getLevel1CategoryId() {
            return this.level1CategoryId;
        }

        public String getLevel1CategoryName() {
            return this.level1CategoryName;
        }

        public Integer getLevel2CategoryId() {
            return this.level2CategoryId;
        }

        public String getLevel2CategoryName() {
            return this.level2CategoryName;
        }

        public String getLimitFreeEndTime() {
            return this.limitFreeEndTime;
        }

        public String getLimitFreeStartTime() {
            return this.limitFreeStartTime;
        }

        public String getMacResourceUrl() {
            return this.macResourceUrl;
        }

        public String getMainTitle() {
            return this.mainTitle;
        }

        public String getMainTitleEn() {
            return this.mainTitleEn;
        }

        public String getOperatingInstructions() {
            return this.operatingInstructions;
        }

        public Double getPricingByDay() {
            return this.pricingByDay;
        }

        public Double getPricingByWeek() {
            return this.pricingByWeek;
        }

        public String getProductCategory() {
            return this.productCategory;
        }

        public Boolean getPurchase() {
            return this.purchase;
        }

        public Integer getPurchaseStatus() {
            return this.purchaseStatus;
        }

        public String getQuestionFrom() {
            return this.questionFrom;
        }

        public Boolean getRecommendProd() {
            return this.recommendProd;
        }

        public Integer getRootCategoryId() {
            return this.rootCategoryId;
        }

        public String getSection() {
            return this.section;
        }

        public Integer getSortSequence() {
            return this.sortSequence;
        }

        public Integer getStatus() {
            return this.status;
        }

        public String getSubProdList() {
            return this.subProdList;
        }

        public String getSubTitle() {
            return this.subTitle;
        }

        public String getSubTitleEn() {
            return this.subTitleEn;
        }

        public String getSummary() {
            return this.summary;
        }

        public String getSummaryEn() {
            return this.summaryEn;
        }

        public String getTerm() {
            return this.term;
        }

        public String getTitlePosition() {
            return this.titlePosition;
        }

        public Integer getTotalCanBorrowCount() {
            return this.totalCanBorrowCount;
        }

        public String getUnit() {
            return this.unit;
        }

        public String getUpdateTime() {
            return this.updateTime;
        }

        public String getUploadTime() {
            return this.uploadTime;
        }

        public String getVersion() {
            return this.version;
        }

        public String getVideoUrl() {
            return this.videoUrl;
        }

        public Integer getViewCount() {
            return this.viewCount;
        }

        public String getWebResourceUpdateTime() {
            return this.webResourceUpdateTime;
        }

        public String getWebResourceVersion() {
            return this.webResourceVersion;
        }

        public String getWinResourceUrl() {
            return this.winResourceUrl;
        }

        public String getYear() {
            return this.year;
        }

        public void setAddQuestionTime(String addQuestionTime) {
            this.addQuestionTime = addQuestionTime;
        }

        public void setAndroidResourceOriginFileName(String androidResourceOriginFileName) {
            this.androidResourceOriginFileName = androidResourceOriginFileName;
        }

        public void setAndroidResourceUrl(String androidResourceUrl) {
            this.androidResourceUrl = androidResourceUrl;
        }

        public void setAppResourceUpdateTime(String appResourceUpdateTime) {
            this.appResourceUpdateTime = appResourceUpdateTime;
        }

        public void setAppResourceVersion(String appResourceVersion) {
            this.appResourceVersion = appResourceVersion;
        }

        public void setBorrowExpireTime(String borrowExpireTime) {
            this.borrowExpireTime = borrowExpireTime;
        }

        public void setCategoryId(Integer categoryId) {
            this.categoryId = categoryId;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public void setClickCount(Integer clickCount) {
            this.clickCount = clickCount;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCurrentBorrowCount(Integer currentBorrowCount) {
            this.currentBorrowCount = currentBorrowCount;
        }

        public void setCurrentPriceByWeek(Double currentPriceByWeek) {
            this.currentPriceByWeek = currentPriceByWeek;
        }

        public void setDetailImageUrl(String detailImageUrl) {
            this.detailImageUrl = detailImageUrl;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setDeviceQRURL(String deviceQRURL) {
            this.deviceQRURL = deviceQRURL;
        }

        public void setDisplaySeq(String displaySeq) {
            this.displaySeq = displaySeq;
        }

        public void setDisplayStyle(String displayStyle) {
            this.displayStyle = displayStyle;
        }

        public void setDownloadCount(Integer downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setFlagAddToHome(String flagAddToHome) {
            this.flagAddToHome = flagAddToHome;
        }

        public void setFlagAllFree(Integer flagAllFree) {
            this.flagAllFree = flagAllFree;
        }

        public void setFlagAllQuestionActive(Boolean flagAllQuestionActive) {
            this.flagAllQuestionActive = flagAllQuestionActive;
        }

        public void setFlagDisplayOnMobile(Boolean flagDisplayOnMobile) {
            this.flagDisplayOnMobile = flagDisplayOnMobile;
        }

        public void setFlagDisplayOnPc(Boolean flagDisplayOnPc) {
            this.flagDisplayOnPc = flagDisplayOnPc;
        }

        public void setFlagExistQuestion(Boolean flagExistQuestion) {
            this.flagExistQuestion = flagExistQuestion;
        }

        public void setFlagLatest(Integer flagLatest) {
            this.flagLatest = flagLatest;
        }

        public void setFlagLimitFree(Boolean flagLimitFree) {
            this.flagLimitFree = flagLimitFree;
        }

        public void setFlagMemberFree(Integer flagMemberFree) {
            this.flagMemberFree = flagMemberFree;
        }

        public void setFlagRecommend(Integer flagRecommend) {
            this.flagRecommend = flagRecommend;
        }

        public void setIconEnImageUrl(String iconEnImageUrl) {
            this.iconEnImageUrl = iconEnImageUrl;
        }

        public void setIconImageUrl(String iconImageUrl) {
            this.iconImageUrl = iconImageUrl;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIosResourceOriginFileName(String iosResourceOriginFileName) {
            this.iosResourceOriginFileName = iosResourceOriginFileName;
        }

        public void setIosResourceUrl(String iosResourceUrl) {
            this.iosResourceUrl = iosResourceUrl;
        }

        public void setKnowledgePoints(String knowledgePoints) {
            this.knowledgePoints = knowledgePoints;
        }

        public void setLevel1Category(Integer level1Category) {
            this.level1Category = level1Category;
        }

        public void setLevel1CategoryId(Integer level1CategoryId) {
            this.level1CategoryId = level1CategoryId;
        }

        public void setLevel1CategoryName(String level1CategoryName) {
            this.level1CategoryName = level1CategoryName;
        }

        public void setLevel2CategoryId(Integer level2CategoryId) {
            this.level2CategoryId = level2CategoryId;
        }

        public void setLevel2CategoryName(String level2CategoryName) {
            this.level2CategoryName = level2CategoryName;
        }

        public void setLimitFreeEndTime(String limitFreeEndTime) {
            this.limitFreeEndTime = limitFreeEndTime;
        }

        public void setLimitFreeStartTime(String limitFreeStartTime) {
            this.limitFreeStartTime = limitFreeStartTime;
        }

        public void setMacResourceUrl(String macResourceUrl) {
            this.macResourceUrl = macResourceUrl;
        }

        public void setMainTitle(String mainTitle) {
            this.mainTitle = mainTitle;
        }

        public void setMainTitleEn(String mainTitleEn) {
            this.mainTitleEn = mainTitleEn;
        }

        public void setOperatingInstructions(String operatingInstructions) {
            this.operatingInstructions = operatingInstructions;
        }

        public void setPricingByDay(Double pricingByDay) {
            this.pricingByDay = pricingByDay;
        }

        public void setPricingByWeek(Double pricingByWeek) {
            this.pricingByWeek = pricingByWeek;
        }

        public void setProductCategory(String productCategory) {
            this.productCategory = productCategory;
        }

        public void setPurchase(Boolean purchase) {
            this.purchase = purchase;
        }

        public void setPurchaseStatus(Integer purchaseStatus) {
            this.purchaseStatus = purchaseStatus;
        }

        public void setQuestionFrom(String questionFrom) {
            this.questionFrom = questionFrom;
        }

        public void setRecommendProd(Boolean recommendProd) {
            this.recommendProd = recommendProd;
        }

        public void setRootCategoryId(Integer rootCategoryId) {
            this.rootCategoryId = rootCategoryId;
        }

        public void setSection(String section) {
            this.section = section;
        }

        public void setSortSequence(Integer sortSequence) {
            this.sortSequence = sortSequence;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setSubProdList(String subProdList) {
            this.subProdList = subProdList;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setSubTitleEn(String subTitleEn) {
            this.subTitleEn = subTitleEn;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setSummaryEn(String summaryEn) {
            this.summaryEn = summaryEn;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public void setTitlePosition(String titlePosition) {
            this.titlePosition = titlePosition;
        }

        public void setTotalCanBorrowCount(Integer totalCanBorrowCount) {
            this.totalCanBorrowCount = totalCanBorrowCount;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUploadTime(String uploadTime) {
            this.uploadTime = uploadTime;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public void setViewCount(Integer viewCount) {
            this.viewCount = viewCount;
        }

        public void setWebResourceUpdateTime(String webResourceUpdateTime) {
            this.webResourceUpdateTime = webResourceUpdateTime;
        }

        public void setWebResourceVersion(String webResourceVersion) {
            this.webResourceVersion = webResourceVersion;
        }

        public void setWinResourceUrl(String winResourceUrl) {
            this.winResourceUrl = winResourceUrl;
        }

        public void setYear(String year) {
            this.year = year;
        }

        /**
         * Builds a new CategoryItemRes from this record without changing the record. index is the
         * record's zero-based position in its list and becomes a one-based display sequence. The
         * call throws a NullPointerException when currentPriceByWeek is null.
         */
        public MelleLorCategoryBean.CategoryItemRes parse(int index) {
            MelleLorCategoryBean.CategoryItemRes sItem = new MelleLorCategoryBean.CategoryItemRes();
            sItem.id = this.id;
            sItem.iconImageUrl = this.iconImageUrl;
            sItem.mainTitle = this.mainTitle;
            // The source field section goes into the result field secetionName, so renaming either
            // side needs both ends kept in step.
            sItem.secetionName = this.section;
            sItem.summary = this.summary;
            sItem.subTitle = this.subTitle;
            // purchase is copied as stored; the separate purchaseStatus field is not carried over.
            sItem.purchase = this.purchase;
            sItem.endTime = this.endTime;
            // Only level-1 category data is taken from the record; the level-2 name is set from a
            // constant a few steps below.
            sItem.resourceLevel1CategoryName = this.level1CategoryName;
            sItem.resourceLevel1CategoryId = this.level1CategoryId;
            sItem.questionFrom = this.questionFrom;
            sItem.knowledgePoints = this.knowledgePoints;
            // Every converted item gets this same literal as its level-2 category name, regardless
            // of level2CategoryName. Changing it relabels every result produced here.
            sItem.resourceLevel2CategoryName = "趣味科普";
            // sortSequence is copied unchanged and is separate from the displaySeq computed next,
            // so the two can differ. For example, sortSequence 40 at list position 0 still gets
            // displaySeq 1.
            sItem.sortSequence = this.sortSequence;
            // Numbered from the list position, not the record's own displaySeq: the third entry of
            // a list (index 2) gets displaySeq 3. Numbering restarts at 1 for each key's list,
            // because praseData passes its per-list loop index.
            sItem.displaySeq = index + 1;
            // intValue truncates toward zero, as an int cast does: 12.9 becomes 12 and -3.7
            // becomes -3. NaN becomes 0, and values beyond the int range clamp to
            // Integer.MAX_VALUE or Integer.MIN_VALUE.
            sItem.currentPriceByWeek = this.currentPriceByWeek.intValue();
            sItem.flagOnlyMemberBuy = this.flagOnlyMemberBuy;
            return sItem;
        }
    }

    /**
     * The outer list holds groups in order, and each LinkedHashMap maps a key to that key's
     * records in insertion order, which praseData reproduces. The field is public and nothing here
     * fills or validates it; praseData reads it as it stands.
     */
    public List<LinkedHashMap<String, List<Item>>> content;

    /**
     * Converts content into a new MelleLorCategoryBean. Preconditions: content, every list in it, and
     * every item's currentPriceByWeek must be non-null. Otherwise a NullPointerException ends the
     * call and no result is returned. An empty content yields a bean with an empty list. The
     * source items are only read, never changed.
     */
    public MelleLorCategoryBean praseData() {
        // A new bean on each call; nothing from an earlier result is reused.
        MelleLorCategoryBean melleLorCategoryBean = new MelleLorCategoryBean();
        // Mirrors the shape of content, with CategoryItemRes lists in place of Item lists.
        List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>> resList = new ArrayList<>();
        // Groups are visited in list order, so result group i matches content group i. A null
        // group throws at keySet below.
        for (LinkedHashMap<String, List<Item>> item : this.content) {
            // A LinkedHashMap rather than a HashMap, so the result's key order matches the source
            // group's. Keys seen as B then A stay B then A.
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> cItem = new LinkedHashMap<>();
            for (String key : item.keySet()) {
                // Looked up per key. A key mapped to null makes rawList.size() throw, while an
                // empty list yields an empty list under the same key.
                List<Item> rawList = item.get(key);
                List<MelleLorCategoryBean.CategoryItemRes> cList = new ArrayList<>();
                // i restarts at 0 for each key, so each list is numbered on its own. A group
                // mapping A to two items and B to one gives A the display sequences 1 and 2 and
                // gives B the display sequence 1.
                for (int i = 0; i < rawList.size(); i++) {
                    Item rawItem = rawList.get(i);
                    // Appended in source order, so cList index i holds the conversion of rawList
                    // index i.
                    cList.add(rawItem.parse(i));
                }
                // The key is reused unchanged, so the result map has exactly the source group's
                // keys.
                cItem.put(key, cList);
            }
            // Every group adds one map, even a group with no keys, so the result list has as many
            // groups as content.
            resList.add(cItem);
        }
        // Assigned only after every group is converted, so a call that throws part way leaves no
        // partly filled bean behind.
        melleLorCategoryBean.content = resList;
        return melleLorCategoryBean;
    }
}
