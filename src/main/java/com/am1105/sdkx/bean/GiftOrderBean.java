/*
 * Holds one envelope of gift-order results: a numeric code, a message and a list of order records,
 * each a GiftItem carrying payment, buyer, product and time fields. Every method is a plain getter
 * or setter with no checks or conversion, so values come back exactly as they were set, null
 * included. Both classes implement Serializable, so a filled envelope, with its list and items,
 * can be written out and read back as one object graph.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No field has an initializer, so a fresh instance returns null from all three getters until the
 * matching setters run.
 */
public class GiftOrderBean implements Serializable{

    /**
     * Integer rather than int, so an unset code is null; comparing it with == against an int
     * unboxes it and throws NullPointerException when null.
     */
    private Integer code;
    private String message;
    /**
     * setContent keeps the list it is given by reference and getContent returns that same object,
     * so a caller that adds or removes items changes this bean too. Null and an empty list are
     * both possible and stay distinct.
     */
    private List<GiftItem> content;

    public Integer getCode() {
        return code;
    }

    public List<GiftItem> getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setContent(List<GiftItem> content) {
        this.content = content;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so items are created without any GiftOrderBean instance; it must stay
     * Serializable because the outer content list holds these objects and serializing the envelope
     * walks into them.
     */
    public static class GiftItem implements Serializable {

        /**
         * actualAmount is the only Double here; amount, price and quantity are Integers, and no
         * method relates them, so nothing computes or checks a total from price times quantity.
         */
        private Double actualAmount;
        /**
         * The URL fields here and wxpayQrcodeUrl below are stored as plain strings; nothing parses
         * or validates them.
         */
        private String alipayQrcodeUrl;
        private String alipayUrl;
        private Integer amount;
        /**
         * buyChannel, cashPayStatus, cashPayType, giftStatus, orderPayType and osType are bare
         * Integers; no constants or checks here limit which numbers they may hold.
         */
        private Integer buyChannel;
        private Integer cashPayStatus;
        private Integer cashPayType;
        private String couponActiveCode;
        /**
         * createTime, payTime and updateTime are strings held as given, not parsed dates, so
         * sorting or comparing them needs parsing by the caller first.
         */
        private String createTime;
        private Integer giftStatus;
        private Integer id;
        private String mac;
        private Integer memberTypeId;
        private String memberTypeName;
        /**
         * The two address parts are separate fields with no joining method; code that shows one
         * address has to combine them itself and handle either being null.
         */
        private String orderAddr1;
        private String orderAddr2;
        private String orderNumber;
        private Integer orderPayType;
        private String orderUserName;
        private String orderUserPhone;
        private Integer osType;
        private String payTime;
        private Integer price;
        /**
         * quantity is an Integer with no lower bound enforced, so zero, negative or null values
         * are kept as set.
         */
        private Integer quantity;
        private String thirdpartyCallbackParams;
        private String thirdpartyOrderNo;
        private Integer unit;
        private String updateTime;
        private Integer userId;
        private String wxpayQrcodeUrl;

        /**
         * Returns the boxed value; assigning it to a double when unset throws
         * NullPointerException.
         */
        public Double getActualAmount() {
            return actualAmount;
        }

        public String getAlipayQrcodeUrl() {
            return alipayQrcodeUrl;
        }

        public String getAlipayUrl() {
            return alipayUrl;
        }

        public Integer getAmount() {
            return amount;
        }

        public Integer getBuyChannel() {
            return buyChannel;
        }

        public Integer getCashPayStatus() {
            return cashPayStatus;
        }

        public Integer getCashPayType() {
            return cashPayType;
        }

        public String getCouponActiveCode() {
            return couponActiveCode;
        }

        public String getCreateTime() {
            return createTime;
        }

        public Integer getGiftStatus() {
            return giftStatus;
        }

        public Integer getId() {
            return id;
        }

        public String getMac() {
            return mac;
        }

        public Integer getMemberTypeId() {
            return memberTypeId;
        }

        public String getMemberTypeName() {
            return memberTypeName;
        }

        public String getOrderAddr1() {
            return orderAddr1;
        }

        public String getOrderAddr2() {
            return orderAddr2;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public Integer getOrderPayType() {
            return orderPayType;
        }

        public String getOrderUserName() {
            return orderUserName;
        }

        public String getOrderUserPhone() {
            return orderUserPhone;
        }

        public Integer getOsType() {
            return osType;
        }

        public String getPayTime() {
            return payTime;
        }

        public Integer getPrice() {
            return price;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public String getThirdpartyCallbackParams() {
            return thirdpartyCallbackParams;
        }

        public String getThirdpartyOrderNo() {
            return thirdpartyOrderNo;
        }

        public Integer getUnit() {
            return unit;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public Integer getUserId() {
            return userId;
        }

        public String getWxpayQrcodeUrl() {
            return wxpayQrcodeUrl;
        }

        /**
         * Stores the value without rounding or range checks.
         */
        public void setActualAmount(Double actualAmount) {
            this.actualAmount = actualAmount;
        }

        public void setAlipayQrcodeUrl(String alipayQrcodeUrl) {
            this.alipayQrcodeUrl = alipayQrcodeUrl;
        }

        public void setAlipayUrl(String alipayUrl) {
            this.alipayUrl = alipayUrl;
        }

        public void setAmount(Integer amount) {
            this.amount = amount;
        }

        public void setBuyChannel(Integer buyChannel) {
            this.buyChannel = buyChannel;
        }

        public void setCashPayStatus(Integer cashPayStatus) {
            this.cashPayStatus = cashPayStatus;
        }

        public void setCashPayType(Integer cashPayType) {
            this.cashPayType = cashPayType;
        }

        public void setCouponActiveCode(String couponActiveCode) {
            this.couponActiveCode = couponActiveCode;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setGiftStatus(Integer giftStatus) {
            this.giftStatus = giftStatus;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setMemberTypeId(Integer memberTypeId) {
            this.memberTypeId = memberTypeId;
        }

        public void setMemberTypeName(String memberTypeName) {
            this.memberTypeName = memberTypeName;
        }

        public void setOrderAddr1(String orderAddr1) {
            this.orderAddr1 = orderAddr1;
        }

        public void setOrderAddr2(String orderAddr2) {
            this.orderAddr2 = orderAddr2;
        }

        public void setOrderNumber(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setOrderPayType(Integer orderPayType) {
            this.orderPayType = orderPayType;
        }

        public void setOrderUserName(String orderUserName) {
            this.orderUserName = orderUserName;
        }

        public void setOrderUserPhone(String orderUserPhone) {
            this.orderUserPhone = orderUserPhone;
        }

        public void setOsType(Integer osType) {
            this.osType = osType;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public void setPrice(Integer price) {
            this.price = price;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public void setThirdpartyCallbackParams(String thirdpartyCallbackParams) {
            this.thirdpartyCallbackParams = thirdpartyCallbackParams;
        }

        public void setThirdpartyOrderNo(String thirdpartyOrderNo) {
            this.thirdpartyOrderNo = thirdpartyOrderNo;
        }

        public void setUnit(Integer unit) {
            this.unit = unit;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public void setWxpayQrcodeUrl(String wxpayQrcodeUrl) {
            this.wxpayQrcodeUrl = wxpayQrcodeUrl;
        }
    }
}
