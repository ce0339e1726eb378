/*
 * Models a paged response of monthly updates and shapes its entries for an expandable, multi-type
 * list from the com.chad.library adapter package. MonthUpdateBean wraps a code and a message
 * around a ContentBean, which holds paging counters next to a records list of MonthBean groups.
 * Each group pairs an updateTitle with a list of ResourceItem. ResourceItem is the row model:
 * besides plain resource data it returns viewType from getItemType and derives getLevel from the
 * same field, so viewType must be set before an adapter reads either. Apart from getLevel, every
 * method reads or writes one field, with no checks, conversion or defaults.
 */
package com.am1105.sdkx.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Top-level envelope whose three fields are boxed or reference types, so each stays null until its
 * setter runs; callers must check before they unbox or dereference one.
 */
public class MonthUpdateBean {


    /**
     * Boxed Integer, so an unset code reads as null. A check such as getCode() == 0 unboxes it and
     * throws NullPointerException in that case.
     */
    private Integer code;
    private String message;
    /**
     * getContent returns this same object rather than a copy, so changes made through the result
     * are seen by every holder of this bean.
     */
    private ContentBean content;

    public Integer getCode() {
        return this.code;
    }

    public ContentBean getContent() {
        return this.content;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One page of results. The Integer counters describe the page and records holds its groups.
     * Nothing here keeps the counters consistent with records.size(), so each value is exactly
     * what its setter received, and each is null until set.
     */
    public static class ContentBean {
        private Integer currentPage;
        private Integer realSize;
        private List<MonthBean> records;
        private Integer size;
        private Integer total;
        /**
         * No method derives one counter from another, so a page whose total and totalPage disagree
         * is stored unchanged.
         */
        private Integer totalPage;

        public Integer getCurrentPage() {
            return this.currentPage;
        }

        public Integer getRealSize() {
            return this.realSize;
        }

        /**
         * Returns the stored list itself, so adding or removing entries through the result changes
         * this page. It is null when setRecords was never called.
         */
        public List<MonthBean> getRecords() {
            return this.records;
        }

        public Integer getSize() {
            return this.size;
        }

        public Integer getTotal() {
            return this.total;
        }

        public Integer getTotalPage() {
            return this.totalPage;
        }

        public void setCurrentPage(Integer currentPage) {
            this.currentPage = currentPage;
        }

        public void setRealSize(Integer realSize) {
            this.realSize = realSize;
        }

        /**
         * Keeps the caller's list by reference, so later edits to that list also show up through
         * getRecords.
         */
        public void setRecords(List<MonthBean> records) {
            this.records = records;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public void setTotalPage(Integer totalPage) {
            this.totalPage = totalPage;
        }

        /**
         * A titled group of resources. The title and the list are set independently, and either
         * may be null or the list may be empty.
         */
        public static class MonthBean {
            private List<ResourceItem> resourceList;
            private String updateTitle;

            /**
             * Returns the stored list reference, so edits through it change this group directly.
             */
            public List<ResourceItem> getResourceList() {
                return this.resourceList;
            }

            public String getUpdateTitle() {
                return this.updateTitle;
            }

            public void setResourceList(List<ResourceItem> resourceList) {
                this.resourceList = resourceList;
            }

            public void setUpdateTitle(String updateTitle) {
                this.updateTitle = updateTitle;
            }
        }
    }

    /**
     * Row model for the expandable adapter. As an AbstractExpandableItem of ResourceItem it can
     * hold other ResourceItem objects as sub-items and track whether it is expanded. As a
     * MultiItemEntity it reports viewType, so the adapter can choose a layout for each row.
     */
    public static class ResourceItem extends AbstractExpandableItem<MonthUpdateBean.ResourceItem> implements MultiItemEntity {
        private String addQuestionTime;
        private String androidResourceOriginFileName;
        private String androidResourceUrl;
        private String appResourceUpdateTime;
        private Integer catalogDetailId;
        /**
         * Nested entries that each carry catalogUnit, id and name. The list is stored and returned
         * by reference, and it is null until set.
         */
        private List<CatalogDetailList> catalogDetailList;
        private Integer catalogId;
        private Integer categoryId;
        private String classifyIds;
        private String createTime;
        /**
         * Apart from the public viewType, this is the only number field held as a primitive int.
         * It reads 0 rather than null when never set, so a real 0 cannot be told apart from an
         * unset value.
         */
        private int currentPriceByWeek;
        private String defaultLang;
        private String detailImageUrl;
        private Integer displaySeq;
        private Integer displayStyle;
        private Integer downloadCount;
        private String endTime;
        /**
         * The flag fields are Boolean, not boolean, so each can be true, false or null. Using one
         * directly in an if condition throws NullPointerException when it is null; where null
         * should count as false, test with Boolean.TRUE.equals(...).
         */
        private Boolean flagAllFree;
        private Boolean flagAllQuestionActive;
        private Boolean flagDisplayOnMobile;
        private Boolean flagDisplayOnPc;
        private Boolean flagExistQuestion;
        private Boolean flagLatest;
        private Boolean flagLimitFree;
        private Boolean flagMemberFree;
        private Boolean flagOnlyMemberBuy;
        private Boolean flagRecommend;
        private String iconEnImageUrl;
        private String iconImageUrl;
        private Integer id;
        private String iosResourceOriginFileName;
        private String iosResourceUrl;
        private String jumpUrl;
        public String key;
        private String knowledgePoints;
        private String latestVersionCard;
        private Integer latestVersionCardStatus;
        private String latestVersionMember;
        private Integer latestVersionMemberStatus;
        private Integer level1CatalogId;
        private Integer level1CategoryId;
        private String level1CategoryName;
        private Integer level2CatalogId;
        private Integer level3CatalogId;
        private Integer level4CatalogId;
        private String limitFreeEndTime;
        private String limitFreeStartTime;
        private String mainTitle;
        private String mainTitleEn;
        private String operatingInstructions;
        private Integer price;
        private Boolean purchase;
        private String questionFrom;
        private String resourceOriginFileName;
        private String resourceUrl;
        private Integer rootCategoryId;
        private Integer sortSequence;
        private Integer status;
        /**
         * Holds SubProdList entries. That type declares no fields, so apart from its size this
         * list carries no data readable through this class.
         */
        private List<SubProdList> subProdList;
        private String subTitle;
        private String subTitleEn;
        private String summary;
        private String summaryEn;
        private String supportLangs;
        private String term;
        private Integer titlePosition;
        private Integer type;
        private String updateTime;
        private String uploadTime;
        private String version;
        private String videoUrl;
        private Integer viewCount;
        /**
         * Public and mutable, and read by both getItemType and getLevel. It has no setter, so code
         * assigns it directly. Its default of 0 makes an untouched item a row of type 0 at level
         * 1.
         */
        public int viewType;
        private String webResourceUpdateTime;
        private Integer year;

        // Setter for addQuestionTime
        public void String(String addQuestionTime) {
            this.addQuestionTime = addQuestionTime;
        }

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

        public Integer getCatalogDetailId() {
            return this.catalogDetailId;
        }

        public List<CatalogDetailList> getCatalogDetailList() {
            return this.catalogDetailList;
        }

        public Integer getCatalogId() {
            return this.catalogId;
        }

        public Integer getCategoryId() {
            return this.categoryId;
        }

        public String getClassifyIds() {
            return this.classifyIds;
        }

        public String getCreateTime() {
            return this.createTime;
        }

        /**
         * Never null, unlike the boxed number getters. It returns 0 when the field was never
         * assigned.
         */
        public int getCurrentPriceByWeek() {
            return this.currentPriceByWeek;
        }

        public String getDefaultLang() {
            return this.defaultLang;
        }

        public String getDetailImageUrl() {
            return this.detailImageUrl;
        }

        public Integer getDisplaySeq() {
            return this.displaySeq;
        }

        public Integer getDisplayStyle() {
            return this.displayStyle;
        }

        public Integer getDownloadCount() {
            return this.downloadCount;
        }

        public String getEndTime() {
            return this.endTime;
        }

        /**
         * May return null. Unboxing the result in a condition fails in that case, and the same
         * holds for every flag getter below.
         */
        public Boolean getFlagAllFree() {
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

        public Boolean getFlagLatest() {
            return this.flagLatest;
        }

        public Boolean getFlagLimitFree() {
            return this.flagLimitFree;
        }

        public Boolean getFlagMemberFree() {
            return this.flagMemberFree;
        }

        public Boolean getFlagOnlyMemberBuy() {
            return this.flagOnlyMemberBuy;
        }

        public Boolean getFlagRecommend() {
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

        /**
         * Hands the adapter viewType unchanged, so one number both picks the row layout and,
         * through getLevel, sets the nesting depth. For example, viewType 1 gives item type 1 and
         * level 0.
         */
        @Override // com.chad.library.adapter.base.entity.MultiItemEntity
        public int getItemType() {
            return this.viewType;
        }

        public String getJumpUrl() {
            return this.jumpUrl;
        }

        public String getKnowledgePoints() {
            return this.knowledgePoints;
        }

        public String getLatestVersionCard() {
            return this.latestVersionCard;
        }

        public Integer getLatestVersionCardStatus() {
            return this.latestVersionCardStatus;
        }

        public String getLatestVersionMember() {
            return this.latestVersionMember;
        }

        public Integer getLatestVersionMemberStatus() {
            return this.latestVersionMemberStatus;
        }

        /**
         * Maps viewType to depth. Exactly 1 gives level 0; any other value, including the default
         * 0, 2 or -1, gives level 1. Only rows of type 1 therefore count as top level when the
         * adapter expands or collapses items.
         */
        @Override // com.chad.library.adapter.base.entity.AbstractExpandableItem, com.chad.library.adapter.base.entity.IExpandable
        public int getLevel() {
            return this.viewType == 1 ? 0 : 1;
        }

        public Integer getLevel1CatalogId() {
            return this.level1CatalogId;
        }

        public Integer getLevel1CategoryId() {
            return this.level1CategoryId;
        }

        public String getLevel1CategoryName() {
            return this.level1CategoryName;
        }

        public Integer getLevel2CatalogId() {
            return this.level2CatalogId;
        }

        public Integer getLevel3CatalogId() {
            return this.level3CatalogId;
        }

        public Integer getLevel4CatalogId() {
            return this.level4CatalogId;
        }

        public String getLimitFreeEndTime() {
            return this.limitFreeEndTime;
        }

        public String getLimitFreeStartTime() {
            return this.limitFreeStartTime;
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

        /**
         * Boxed, so it returns null when unset. This differs from getCurrentPriceByWeek, which
         * returns 0 when unset.
         */
        public Integer getPrice() {
            return this.price;
        }

        /**
         * Returns a Boolean that may be null, so unboxing it in a condition fails the same way the
         * flag getters do.
         */
        public Boolean getPurchase() {
            return this.purchase;
        }

        public String getQuestionFrom() {
            return this.questionFrom;
        }

        public String getResourceOriginFileName() {
            return this.resourceOriginFileName;
        }

        public String getResourceUrl() {
            return this.resourceUrl;
        }

        public Integer getRootCategoryId() {
            return this.rootCategoryId;
        }

        public Integer getSortSequence() {
            return this.sortSequence;
        }

        public Integer getStatus() {
            return this.status;
        }

        public List<SubProdList> getSubProdList() {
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

        public String getSupportLangs() {
            return this.supportLangs;
        }

        public String getTerm() {
            return this.term;
        }

        public Integer getTitlePosition() {
            return this.titlePosition;
        }

        public Integer getType() {
            return this.type;
        }

        /**
         * Time values in this class are plain Strings, stored and returned without parsing.
         * Ordering or comparing them as times means the caller must parse them in a known format.
         */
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

        public Integer getYear() {
            return this.year;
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

        public void setCatalogDetailId(Integer catalogDetailId) {
            this.catalogDetailId = catalogDetailId;
        }

        public void setCatalogDetailList(List<CatalogDetailList> catalogDetailList) {
            this.catalogDetailList = catalogDetailList;
        }

        public void setCatalogId(Integer catalogId) {
            this.catalogId = catalogId;
        }

        public void setCategoryId(Integer categoryId) {
            this.categoryId = categoryId;
        }

        public void setClassifyIds(String classifyIds) {
            this.classifyIds = classifyIds;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Takes a primitive int, so it can never store null. Calling it is the only way shown to
         * move the field off 0.
         */
        public void setCurrentPriceByWeek(int currentPriceByWeek) {
            this.currentPriceByWeek = currentPriceByWeek;
        }

        public void setDefaultLang(String defaultLang) {
            this.defaultLang = defaultLang;
        }

        public void setDetailImageUrl(String detailImageUrl) {
            this.detailImageUrl = detailImageUrl;
        }

        public void setDisplaySeq(Integer displaySeq) {
            this.displaySeq = displaySeq;
        }

        public void setDisplayStyle(Integer displayStyle) {
            this.displayStyle = displayStyle;
        }

        public void setDownloadCount(Integer downloadCount) {
            this.downloadCount = downloadCount;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * Accepts null, after which getFlagAllFree returns null rather than false.
         */
        public void setFlagAllFree(Boolean flagAllFree) {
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

        public void setFlagLatest(Boolean flagLatest) {
            this.flagLatest = flagLatest;
        }

        public void setFlagLimitFree(Boolean flagLimitFree) {
            this.flagLimitFree = flagLimitFree;
        }

        public void setFlagMemberFree(Boolean flagMemberFree) {
            this.flagMemberFree = flagMemberFree;
        }

        public void setFlagOnlyMemberBuy(Boolean flagOnlyMemberBuy) {
            this.flagOnlyMemberBuy = flagOnlyMemberBuy;
        }

        public void setFlagRecommend(Boolean flagRecommend) {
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

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public void setKnowledgePoints(String knowledgePoints) {
            this.knowledgePoints = knowledgePoints;
        }

        public void setLatestVersionCard(String latestVersionCard) {
            this.latestVersionCard = latestVersionCard;
        }

        public void setLatestVersionCardStatus(Integer latestVersionCardStatus) {
            this.latestVersionCardStatus = latestVersionCardStatus;
        }

        public void setLatestVersionMember(String latestVersionMember) {
            this.latestVersionMember = latestVersionMember;
        }

        public void setLatestVersionMemberStatus(Integer latestVersionMemberStatus) {
            this.latestVersionMemberStatus = latestVersionMemberStatus;
        }

        public void setLevel1CatalogId(Integer level1CatalogId) {
            this.level1CatalogId = level1CatalogId;
        }

        public void setLevel1CategoryId(Integer level1CategoryId) {
            this.level1CategoryId = level1CategoryId;
        }

        public void setLevel1CategoryName(String level1CategoryName) {
            this.level1CategoryName = level1CategoryName;
        }

        public void setLevel2CatalogId(Integer level2CatalogId) {
            this.level2CatalogId = level2CatalogId;
        }

        public void setLevel3CatalogId(Integer level3CatalogId) {
            this.level3CatalogId = level3CatalogId;
        }

        public void setLevel4CatalogId(Integer level4CatalogId) {
            this.level4CatalogId = level4CatalogId;
        }

        public void setLimitFreeEndTime(String limitFreeEndTime) {
            this.limitFreeEndTime = limitFreeEndTime;
        }

        public void setLimitFreeStartTime(String limitFreeStartTime) {
            this.limitFreeStartTime = limitFreeStartTime;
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

        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setPurchase(Boolean purchase) {
            this.purchase = purchase;
        }

        public void setQuestionFrom(String questionFrom) {
            this.questionFrom = questionFrom;
        }

        public void setResourceOriginFileName(String resourceOriginFileName) {
            this.resourceOriginFileName = resourceOriginFileName;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public void setRootCategoryId(Integer rootCategoryId) {
            this.rootCategoryId = rootCategoryId;
        }

        public void setSortSequence(Integer sortSequence) {
            this.sortSequence = sortSequence;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setSubProdList(List<SubProdList> subProdList) {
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

        public void setSupportLangs(String supportLangs) {
            this.supportLangs = supportLangs;
        }

        public void setTerm(String term) {
            this.term = term;
        }

        public void setTitlePosition(Integer titlePosition) {
            this.titlePosition = titlePosition;
        }

        public void setType(Integer type) {
            this.type = type;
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

        public void setYear(Integer year) {
            this.year = year;
        }

        /**
         * Declares no fields or methods, so an instance holds no readable values.
         */
        public static class SubProdList {
        }

        /**
         * Catalog entry nested in ResourceItem. Its three fields are set independently, and id is
         * boxed, so null marks an unset id.
         */
        public static class CatalogDetailList {
            private String catalogUnit;
            private Integer id;
            private String name;

            public String getCatalogUnit() {
                return this.catalogUnit;
            }

            public Integer getId() {
                return this.id;
            }

            public String getName() {
                return this.name;
            }

            public void setCatalogUnit(String catalogUnit) {
                this.catalogUnit = catalogUnit;
            }

            public void setId(Integer id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
