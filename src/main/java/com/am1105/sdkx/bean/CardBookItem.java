/*
 * Holds one response as three nested plain beans with no logic of their own: an outer envelope of
 * code, content and message, a ContentBean of paging counters plus a list of records, and a
 * RecordsDTO per record with its many fields. Data moves only through the getters and setters, so
 * whatever fills or reads these objects sees exactly the values stored, with no checks, defaults
 * or conversions in between. Numeric and yes/no fields are boxed types, so any field never set
 * stays null, and reading it into a primitive throws NullPointerException.
 */
package com.am1105.sdkx.bean;

import java.util.List;

/**
 * The outer envelope; each of its three fields is independent, and nothing here checks that
 * content is present when code holds any particular value.
 */
public class CardBookItem {

    /**
     * Boxed Integer, so it is null until set. Compare it with equals rather than ==, because == on
     * Integer compares identity, and that only matches by value inside the small cached range of
     * -128 to 127.
     */
    private Integer code;
    /**
     * Null until set; callers reaching into getContent().getRecords() must guard each level, since
     * neither the envelope nor the content creates a default.
     */
    private ContentBean content;
    /**
     * Stored as given, with no trimming or defaulting.
     */
    private String message;

    /**
     * Returns the boxed value, so an unset code comes back as null rather than 0.
     */
    public Integer getCode() {
        return code;
    }

    /**
     * Returns the same ContentBean instance that was stored, so changes made through it are
     * visible to every holder of this envelope.
     */
    public ContentBean getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Accepts null, which puts the field back into its unset state.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    /**
     * Keeps the given reference rather than a copy, so later edits to that object show up here.
     */
    public void setContent(ContentBean content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Holds the paging numbers and the record list; each counter is stored as given, and nothing
     * ties pages, size or total to one another or to the list length.
     */
    public static class ContentBean {

        /**
         * Null until set, and never checked against pages, so any value, including one larger than
         * pages, is kept as is.
         */
        private Integer current;
        private Integer pages;
        /**
         * Holds the list reference itself; it can be null, empty or contain null entries, because
         * nothing here filters it.
         */
        private List<RecordsDTO> records;
        private Integer size;
        /**
         * Kept apart from records, so total can differ from getRecords().size(): for example,
         * total 57 with a list of 10 is stored unchanged.
         */
        private Integer total;

        /**
         * Boxed return; unboxing it in arithmetic such as getCurrent() + 1 throws
         * NullPointerException when it was never set.
         */
        public Integer getCurrent() {
            return current;
        }

        public Integer getPages() {
            return pages;
        }

        /**
         * Returns the stored list without copying it, so adding to or removing from the result
         * changes this bean's contents too.
         */
        public List<RecordsDTO> getRecords() {
            return records;
        }

        public Integer getSize() {
            return size;
        }

        /**
         * Returns null rather than 0 when unset, so a total of 0 and a missing total can be told
         * apart.
         */
        public Integer getTotal() {
            return total;
        }

        public void setCurrent(Integer current) {
            this.current = current;
        }

        public void setPages(Integer pages) {
            this.pages = pages;
        }

        /**
         * Stores the caller's list reference; if the caller later changes that list, this bean
         * changes with it.
         */
        public void setRecords(List<RecordsDTO> records) {
            this.records = records;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        /**
         * Accepts null, which puts the field back into its unset state.
         */
        public void setTotal(Integer total) {
            this.total = total;
        }

        /**
         * One record of the list. Every field is private, with a plain getter and setter that
         * neither converts nor validates, so a value read back is the exact object that was last
         * stored.
         */
        public static class RecordsDTO {

            /**
             * Every time-like field in this class is a String that is never parsed, so its format
             * is whatever was stored, and comparing two of them compares text, not moments.
             */
            private String addQuestionTime;
            private String androidResourceOriginFileName;
            private String androidResourceUrl;
            private String appResourceUpdateTime;
            private String appResourceVersion;
            private String borrowExpireTime;
            /**
             * This field and level1CategoryId, level2CategoryId and rootCategoryId are stored
             * separately, and nothing keeps them consistent with one another.
             */
            private Integer categoryId;
            private String chapter;
            private Integer clickCount;
            private String createTime;
            /**
             * Stored apart from totalCanBorrowCount, with no check that one stays within the
             * other.
             */
            private Integer currentBorrowCount;
            /**
             * Boxed Integer, so it is null when absent; arithmetic on it must guard against null
             * before unboxing.
             */
            private Integer currentPriceByWeek;
            private String detailImageUrl;
            private Integer deviceId;
            /**
             * The name uses the upper-case run QRURL, so the accessors are getDeviceQRURL and
             * setDeviceQRURL, and anything matching by name must use that exact spelling.
             */
            private String deviceQRURL;
            private Integer displaySeq;
            private Integer displayStyle;
            /**
             * Flags in this class come in two types: some are Boolean and some are Integer, so a
             * test such as if (getFlagAddToHome()) works only for the Boolean ones and throws
             * NullPointerException when the value is unset.
             */
            private Boolean flagAddToHome;
            /**
             * An Integer flag, not a Boolean, so callers compare it by value, for example
             * Integer.valueOf(1).equals(getFlagAllFree()), which also handles null without
             * throwing.
             */
            private Integer flagAllFree;
            private Boolean flagAllQuestionActive;
            private Boolean flagDisplayOnMobile;
            private Boolean flagDisplayOnPc;
            private Boolean flagExistQuestion;
            private Integer flagLatest;
            /**
             * Boolean and possibly null; Boolean.TRUE.equals(getFlagLimitFree()) treats null as
             * false without unboxing.
             */
            private Boolean flagLimitFree;
            private Integer flagMemberFree;
            private Integer flagRecommend;
            private String iconEnImageUrl;
            private String iconImageUrl;
            /**
             * Boxed and possibly null; when it is used as a map key or compared, equals must be
             * used instead of ==.
             */
            private Integer id;
            private String iosResourceOriginFileName;
            private String iosResourceUrl;
            private String knowledgePoints;
            /**
             * A separate Integer field from level1CategoryId; the two are set through different
             * setters, and nothing links their values.
             */
            private Integer level1Category;
            private Integer level1CategoryId;
            private String level1CategoryName;
            private Integer level2CategoryId;
            private String level2CategoryName;
            /**
             * Kept as text like the start time, with no check that the end comes after the start.
             */
            private String limitFreeEndTime;
            private String limitFreeStartTime;
            private String macResourceUrl;
            private String mainTitle;
            private String mainTitleEn;
            private String operatingInstructions;
            private String productCategory;
            /**
             * Boxed Integer, null when unset; the class gives no meaning to any of its values.
             */
            private Integer purchaseStatus;
            private String questionFrom;
            private Boolean recommendProd;
            private Integer rootCategoryId;
            private String section;
            private Integer sortSequence;
            private Integer status;
            private String subTitle;
            private String subTitleEn;
            private String summary;
            private String summaryEn;
            private String term;
            private Integer titlePosition;
            private Integer totalCanBorrowCount;
            private String unit;
            private String updateTime;
            private String uploadTime;
            private String version;
            private String videoUrl;
            private String webResourceUpdateTime;
            private String webResourceVersion;
            private String winResourceUrl;
            /**
             * Boxed Integer, so a missing year reads back as null rather than 0.
             */
            private Integer year;

            /**
             * Every getter below returns the stored reference or boxed value directly, with no
             * default substituted for null.
             */
            public String getAddQuestionTime() {
                return addQuestionTime;
            }

            public String getAndroidResourceOriginFileName() {
                return androidResourceOriginFileName;
            }

            public String getAndroidResourceUrl() {
                return androidResourceUrl;
            }

            public String getAppResourceUpdateTime() {
                return appResourceUpdateTime;
            }

            public String getAppResourceVersion() {
                return appResourceVersion;
            }

            public String getBorrowExpireTime() {
                return borrowExpireTime;
            }

            public Integer getCategoryId() {
                return categoryId;
            }

            public String getChapter() {
                return chapter;
            }

            public Integer getClickCount() {
                return clickCount;
            }

            public String getCreateTime() {
                return createTime;
            }

            public Integer getCurrentBorrowCount() {
                return currentBorrowCount;
            }

            public Integer getCurrentPriceByWeek() {
                return currentPriceByWeek;
            }

            public String getDetailImageUrl() {
                return detailImageUrl;
            }

            public Integer getDeviceId() {
                return deviceId;
            }

            public String getDeviceQRURL() {
                return deviceQRURL;
            }

            public Integer getDisplaySeq() {
                return displaySeq;
            }

            public Integer getDisplayStyle() {
                return displayStyle;
            }

            /**
             * Boolean getter named with the get prefix rather than is, so tools that look
             * accessors up by name find it as getFlagAddToHome.
             */
            public Boolean getFlagAddToHome() {
                return flagAddToHome;
            }

            /**
             * Returns an Integer, unlike the neighbouring Boolean flags, so code that swaps one
             * flag for another must also change how it tests the result.
             */
            public Integer getFlagAllFree() {
                return flagAllFree;
            }

            public Boolean getFlagAllQuestionActive() {
                return flagAllQuestionActive;
            }

            public Boolean getFlagDisplayOnMobile() {
                return flagDisplayOnMobile;
            }

            public Boolean getFlagDisplayOnPc() {
                return flagDisplayOnPc;
            }

            public Boolean getFlagExistQuestion() {
                return flagExistQuestion;
            }

            public Integer getFlagLatest() {
                return flagLatest;
            }

            /**
             * Unboxing this result directly in a condition throws NullPointerException when the
             * flag was never set.
             */
            public Boolean getFlagLimitFree() {
                return flagLimitFree;
            }

            public Integer getFlagMemberFree() {
                return flagMemberFree;
            }

            public Integer getFlagRecommend() {
                return flagRecommend;
            }

            public String getIconEnImageUrl() {
                return iconEnImageUrl;
            }

            public String getIconImageUrl() {
                return iconImageUrl;
            }

            /**
             * Returns null for a record whose id was never set, so code that uses ids as keys must
             * skip or handle such records.
             */
            public Integer getId() {
                return id;
            }

            public String getIosResourceOriginFileName() {
                return iosResourceOriginFileName;
            }

            public String getIosResourceUrl() {
                return iosResourceUrl;
            }

            public String getKnowledgePoints() {
                return knowledgePoints;
            }

            /**
             * Reads the level1Category field, not level1CategoryId; picking the wrong one of the
             * two silently returns a different value.
             */
            public Integer getLevel1Category() {
                return level1Category;
            }

            public Integer getLevel1CategoryId() {
                return level1CategoryId;
            }

            public String getLevel1CategoryName() {
                return level1CategoryName;
            }

            public Integer getLevel2CategoryId() {
                return level2CategoryId;
            }

            public String getLevel2CategoryName() {
                return level2CategoryName;
            }

            public String getLimitFreeEndTime() {
                return limitFreeEndTime;
            }

            public String getLimitFreeStartTime() {
                return limitFreeStartTime;
            }

            public String getMacResourceUrl() {
                return macResourceUrl;
            }

            public String getMainTitle() {
                return mainTitle;
            }

            public String getMainTitleEn() {
                return mainTitleEn;
            }

            public String getOperatingInstructions() {
                return operatingInstructions;
            }

            public String getProductCategory() {
                return productCategory;
            }

            /**
             * Boxed; compare it with equals, because == on Integer values outside -128 to 127
             * compares identity, not value.
             */
            public Integer getPurchaseStatus() {
                return purchaseStatus;
            }

            public String getQuestionFrom() {
                return questionFrom;
            }

            public Boolean getRecommendProd() {
                return recommendProd;
            }

            public Integer getRootCategoryId() {
                return rootCategoryId;
            }

            public String getSection() {
                return section;
            }

            public Integer getSortSequence() {
                return sortSequence;
            }

            public Integer getStatus() {
                return status;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public String getSubTitleEn() {
                return subTitleEn;
            }

            public String getSummary() {
                return summary;
            }

            public String getSummaryEn() {
                return summaryEn;
            }

            public String getTerm() {
                return term;
            }

            public Integer getTitlePosition() {
                return titlePosition;
            }

            /**
             * Returns the stored count without checking it against getCurrentBorrowCount.
             */
            public Integer getTotalCanBorrowCount() {
                return totalCanBorrowCount;
            }

            public String getUnit() {
                return unit;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getUploadTime() {
                return uploadTime;
            }

            public String getVersion() {
                return version;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getWebResourceUpdateTime() {
                return webResourceUpdateTime;
            }

            public String getWebResourceVersion() {
                return webResourceVersion;
            }

            public String getWinResourceUrl() {
                return winResourceUrl;
            }

            public Integer getYear() {
                return year;
            }

            /**
             * Every setter below overwrites its field with the argument as given, null included,
             * with no validation and no effect on any other field.
             */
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

            public void setCurrentPriceByWeek(Integer currentPriceByWeek) {
                this.currentPriceByWeek = currentPriceByWeek;
            }

            public void setDetailImageUrl(String detailImageUrl) {
                this.detailImageUrl = detailImageUrl;
            }

            public void setDeviceId(Integer deviceId) {
                this.deviceId = deviceId;
            }

            public void setDeviceQRURL(String deviceQRURL) {
                this.deviceQRURL = deviceQRURL;
            }

            public void setDisplaySeq(Integer displaySeq) {
                this.displaySeq = displaySeq;
            }

            public void setDisplayStyle(Integer displayStyle) {
                this.displayStyle = displayStyle;
            }

            /**
             * Takes a Boolean, so passing null clears the flag back to unset.
             */
            public void setFlagAddToHome(Boolean flagAddToHome) {
                this.flagAddToHome = flagAddToHome;
            }

            /**
             * Takes an Integer, not a Boolean, matching the field; any whole number is accepted.
             */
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

            /**
             * Accepts null, which leaves the record with no id.
             */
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

            /**
             * Writes only level1Category; level1CategoryId keeps whatever it held before.
             */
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

            /**
             * Stores the text unchanged; nothing compares it with the start time set through
             * setLimitFreeStartTime.
             */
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

            public void setProductCategory(String productCategory) {
                this.productCategory = productCategory;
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

            public void setTitlePosition(Integer titlePosition) {
                this.titlePosition = titlePosition;
            }

            /**
             * Accepts any value, negatives included, and does not adjust currentBorrowCount.
             */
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

            public void setWebResourceUpdateTime(String webResourceUpdateTime) {
                this.webResourceUpdateTime = webResourceUpdateTime;
            }

            public void setWebResourceVersion(String webResourceVersion) {
                this.webResourceVersion = webResourceVersion;
            }

            public void setWinResourceUrl(String winResourceUrl) {
                this.winResourceUrl = winResourceUrl;
            }

            /**
             * Setting null here makes getYear return null again.
             */
            public void setYear(Integer year) {
                this.year = year;
            }
        }
    }
}
