/*
 * Describes a membership group, its id, name, purchase flag, yearly price and expiry, plus the
 * list of member types it offers as MemberGroupItem entries. Access goes through plain getters and
 * setters that store and return values unchanged, except orgPrice on the item, which is a public
 * field with no accessor. Several fields are typed Object, so their runtime type depends on
 * whatever sets them.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class MemBerGroupBean implements Serializable{

    /**
     * expireTime is Object, so callers must check its runtime type before casting; a wrong cast
     * throws ClassCastException.
     */
    private Object expireTime;
    /**
     * id is a primitive int and defaults to 0, unlike the boxed fields beside it, which default to
     * null.
     */
    private int id;
    private String name;
    /**
     * purchase is a Boolean, so it can be null; using it directly in an if unboxes it and throws
     * NullPointerException when unset.
     */
    private Boolean purchase;
    private Double yearlyPrice;
    private List<MemberGroupItem> memberTypeList;

    public Object getExpireTime() {
        return expireTime;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, not a copy, so edits by the caller change this group.
     */
    public List<MemberGroupItem> getMemberTypeList() {
        return memberTypeList;
    }

    public String getName() {
        return name;
    }

    public Boolean getPurchase() {
        return purchase;
    }

    public Double getYearlyPrice() {
        return yearlyPrice;
    }

    public void setExpireTime(Object expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMemberTypeList(List<MemberGroupItem> memberTypeList) {
        this.memberTypeList = memberTypeList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPurchase(Boolean purchase) {
        this.purchase = purchase;
    }

    public void setYearlyPrice(Double yearlyPrice) {
        this.yearlyPrice = yearlyPrice;
    }


    /**
     * One member type in the group; static nested, so it can exist without a MemBerGroupBean.
     */
    public static class MemberGroupItem implements Serializable{

        private Integer status;
        /**
         * createTime and updateTime are held as Long values with no conversion to dates; null is
         * possible since the type is boxed.
         */
        private Long createTime;
        private Double price;
        private String iosId;
        private Long updateTime;
        /**
         * payQrcodeUrl is Object rather than String, so reading it as text needs a type check or
         * toString.
         */
        private Object payQrcodeUrl;
        private Boolean flagDisplay;
        private String memo;
        private String name;
        private Integer id;
        private Integer displaySeq;
        private Integer groupId;
        /**
         * price, iapActualAmount and orgPrice are three separate Doubles; nothing here derives one
         * from another.
         */
        private Double iapActualAmount;
        /**
         * duration and durationUnit are kept as raw Integers; nothing in this class maps the unit
         * code to a label.
         */
        private Integer duration;
        private Integer durationUnit;
        private Integer osType;
        private String productName;

        /**
         * Public and outside the getter/setter pattern, so code that copies the item through
         * accessors alone skips it.
         */
        public Double orgPrice;

        public Long getCreateTime() {
            return createTime;
        }

        public Integer getDisplaySeq() {
            return displaySeq;
        }

        public Integer getDuration() {
            return duration;
        }

        public Integer getDurationUnit() {
            return durationUnit;
        }

        public Boolean getFlagDisplay() {
            return flagDisplay;
        }

        public Integer getGroupId() {
            return groupId;
        }

        public Double getIapActualAmount() {
            return iapActualAmount;
        }

        public Integer getId() {
            return id;
        }

        public String getIosId() {
            return iosId;
        }

        public String getMemo() {
            return memo;
        }

        public String getName() {
            return name;
        }

        public Integer getOsType() {
            return osType;
        }

        public Object getPayQrcodeUrl() {
            return payQrcodeUrl;
        }

        public Double getPrice() {
            return price;
        }

        public String getProductName() {
            return productName;
        }

        public Integer getStatus() {
            return status;
        }

        public Long getUpdateTime() {
            return updateTime;
        }

        public void setCreateTime(Long createTime) {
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

        public void setFlagDisplay(Boolean flagDisplay) {
            this.flagDisplay = flagDisplay;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }

        public void setIapActualAmount(Double iapActualAmount) {
            this.iapActualAmount = iapActualAmount;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setIosId(String iosId) {
            this.iosId = iosId;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOsType(Integer osType) {
            this.osType = osType;
        }

        public void setPayQrcodeUrl(Object payQrcodeUrl) {
            this.payQrcodeUrl = payQrcodeUrl;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public void setUpdateTime(Long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
