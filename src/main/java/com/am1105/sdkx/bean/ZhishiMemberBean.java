/*
 * Models a membership response as three nested levels: an outer status code and message, a content
 * list of membership groups, and under each group a list of plan options. Each level is a mutable
 * holder with no logic of its own. Each getter returns whatever its setter last stored, and each
 * field stays null until set. All number and flag fields use boxed types such as Integer, Boolean,
 * Double and Long. Any caller that unboxes one, for example testing getPurchase in an if, must
 * check it for null first.
 */
package com.am1105.sdkx.bean;

import java.util.List;

public class ZhishiMemberBean {

    /**
     * Boxed, so it is null when no code was set; compare it with equals, or unbox it only after a
     * null check.
     */
    private Integer code;
    /**
     * Null and empty are different states here: null means nothing was stored, while an empty list
     * means a stored list with no groups.
     */
    private List<MemZong> content;
    private String message;

    public Integer getCode() {
        return code;
    }

    public List<MemZong> getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setContent(List<MemZong> content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One membership group, holding its id, name, yearly price, purchase flag, expiry value and
     * the plan options offered under it.
     */
    public static class MemZong {

        /**
         * Typed as Object, so whatever was stored comes back uncast; callers must check its
         * runtime type before reading it as a number or a string.
         */
        private Object expireTime;
        private Integer id;
        /**
         * The plan options of this group; it may be null when no list was set, so iterate it only
         * after a null check.
         */
        private List<MemberFen> memberTypeList;
        private String name;
        /**
         * Boxed Boolean: null means the flag was never set, which is distinct from false.
         */
        private Boolean purchase;
        /**
         * A floating-point Double, so exact equality checks on prices can fail; compare with a
         * tolerance or format it before showing it.
         */
        private Double yearlyPrice;

        public Object getExpireTime() {
            return expireTime;
        }

        public Integer getId() {
            return id;
        }

        public List<MemberFen> getMemberTypeList() {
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

        public void setId(Integer id) {
            this.id = id;
        }

        public void setMemberTypeList(List<MemberFen> memberTypeList) {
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
         * One purchasable plan within a group, carrying its prices, duration, display order,
         * visibility flag, status and platform identifiers.
         */
        public static class MemberFen {

            /**
             * Kept as a Long, separate from updateTime; nothing in this class keeps the two in
             * order.
             */
            private Long createTime;
            /**
             * Display ordering value for this plan; no sorting happens here, so a caller that
             * wants that order must sort by it.
             */
            private Integer displaySeq;
            /**
             * A count that only has meaning together with durationUnit, and both are stored
             * independently, so a caller must read the pair together.
             */
            private Integer duration;
            private Integer durationUnit;
            private Boolean flagDisplay;
            private Integer groupId;
            /**
             * A second amount kept alongside price; neither is derived from the other in this
             * class, so they can differ.
             */
            private Double iapActualAmount;
            private Integer id;
            private String iosId;
            private String memo;
            private String name;
            private Integer osType;
            /**
             * Typed as Object like expireTime, so its runtime type must be checked before use.
             */
            private Object payQrcodeUrl;
            private Double price;
            private String productName;
            private Integer status;
            private Long updateTime;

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
}
