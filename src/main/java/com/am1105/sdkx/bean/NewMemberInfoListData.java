/*
 * Holds a list of member product records built by plain assignment. The outer class exposes them
 * through its public content field, and each NewMemberInfoItem is a mutable record with one getter
 * and one setter per field. No method checks, converts or relates fields to one another. The
 * stored values are only handed back exactly as they were set. Both classes implement
 * Serializable, so every field's runtime value must also be serializable for Java serialization to
 * succeed.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class NewMemberInfoListData implements Serializable {
    /**
     * One product record. Every accessor reads or writes a single field and nothing else, so no
     * combination of values is rejected and no field is derived from another.
     */
    public static class NewMemberInfoItem implements Serializable {
        private String createTime;
        private Integer displaySeq;
        private Integer duration;
        private Integer durationUnit;
        private String expireTime;
        private Boolean flagDisplay;
        private Integer iapActualAmount;
        private Integer id;
        private String iosId;
        /**
         * Primitive int, unlike the boxed numeric fields, so it cannot hold null and reads 0 when
         * never set; a stored 0 and an absent value look the same.
         */
        private int jdxkpPrice;
        private String memo;
        /**
         * Despite its name this is a single String; nothing here splits or parses it.
         */
        private String mppList;
        private String name;
        private String nameEn;
        private Integer osType;
        /**
         * Primitive int like jdxkpPrice: defaults to 0 and cannot signal that no price was given.
         */
        private int price;
        /**
         * Boxed Integer elements, so the list itself may be null and may contain null entries.
         */
        private List<Integer> productCategoryIdList;
        private String productCategoryPriviledge;
        private String productName;
        private String productNameEn;
        private Boolean purchase;
        private Integer status;
        private String updateTime;

        public String getCreateTime() {
            return this.createTime;
        }

        public Integer getDisplaySeq() {
            return this.displaySeq;
        }

        public Integer getDuration() {
            return this.duration;
        }

        public Integer getDurationUnit() {
            return this.durationUnit;
        }

        public String getExpireTime() {
            return this.expireTime;
        }

        public Boolean getFlagDisplay() {
            return this.flagDisplay;
        }

        public Integer getIapActualAmount() {
            return this.iapActualAmount;
        }

        public Integer getId() {
            return this.id;
        }

        public String getIosId() {
            return this.iosId;
        }

        public int getJdxkpPrice() {
            return this.jdxkpPrice;
        }

        public String getMemo() {
            return this.memo;
        }

        public String getMppList() {
            return this.mppList;
        }

        public String getName() {
            return this.name;
        }

        public String getNameEn() {
            return this.nameEn;
        }

        public Integer getOsType() {
            return this.osType;
        }

        public int getPrice() {
            return this.price;
        }

        /**
         * Returns the stored list object itself, so a caller that changes it changes this record's
         * list.
         */
        public List<Integer> getProductCategoryIdList() {
            return this.productCategoryIdList;
        }

        public String getProductCategoryPriviledge() {
            return this.productCategoryPriviledge;
        }

        public String getProductName() {
            return this.productName;
        }

        public String getProductNameEn() {
            return this.productNameEn;
        }

        public Boolean getPurchase() {
            return this.purchase;
        }

        public Integer getStatus() {
            return this.status;
        }

        public String getUpdateTime() {
            return this.updateTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDisplaySeq(Integer displaySeq) {
            this.displaySeq = displaySeq;
        }

        public void setDuration(Integer duration) {
            this.duration = duration;
        }

        public void setDurationUnit(Integer durationUnit) {
            this.durationUnit = durationUnit;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public void setFlagDisplay(Boolean flagDisplay) {
            this.flagDisplay = flagDisplay;
        }

        public void setIapActualAmount(Integer iapActualAmount) {
            this.iapActualAmount = iapActualAmount;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIosId(String iosId) {
            this.iosId = iosId;
        }

        public void setJdxkpPrice(int jdxkpPrice) {
            this.jdxkpPrice = jdxkpPrice;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setMppList(String mppList) {
            this.mppList = mppList;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setOsType(Integer osType) {
            this.osType = osType;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        /**
         * Keeps the reference passed in, so later changes the caller makes to that list show up
         * through the getter.
         */
        public void setProductCategoryIdList(List<Integer> productCategoryIdList) {
            this.productCategoryIdList = productCategoryIdList;
        }

        public void setProductCategoryPriviledge(String productCategoryPriviledge) {
            this.productCategoryPriviledge = productCategoryPriviledge;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductNameEn(String productNameEn) {
            this.productNameEn = productNameEn;
        }

        public void setPurchase(Boolean purchase) {
            this.purchase = purchase;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }

    /**
     * Public with no accessor, and null until something assigns it; readers must check for null
     * before iterating.
     */
    public List<NewMemberInfoItem> content;
}
