/*
 * Turns order JSON from the server into display fields for one order row, with one parser each for
 * book, coin recharge, membership and coin-paid product orders. The coin, membership and product
 * parsers share commonParse for the order number and timestamps, while the book parser repeats
 * that logic because its number sits under orderNo. Each parser sets type, builds price strings
 * that already contain currency text and inline font markup, and maps a numeric pay code to a
 * payment label. Fields a parser does not touch keep their earlier values.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import app.common.AppConstants;

public class OrderBean implements Serializable {
    public String date;
    public OrderType type;
    public String orderNumber;
    public String price;
    public String mainName;
    public String productImgUrl;
    public String createTime;
    public String payTime;
    public String completeTime;
    public String productPrice;
    public String payTypeStr;
    public String truePrice;


    /**
     * Set by whichever parser filled the bean; book and product orders both get chanpin.
     */
    public enum OrderType {
        huiyuan, kexuebi, chanpin
    }

    /**
     * date and createTime both come from createTime, and completeTime comes from updateTime;
     * payTime falls back to createTime when the key is absent.
     */
    void commonParse(JSONObject jsonObject) {
        date = jsonObject.getString("createTime");
        orderNumber = jsonObject.getString("orderNumber");
        createTime = jsonObject.getString("createTime");
        completeTime = jsonObject.getString("updateTime");
        if (jsonObject.containsKey("payTime")) {
            payTime = jsonObject.getString("payTime");
        } else payTime = createTime;


    }

    public void parseBookJSONObject(JSONObject jsonObject) {
        type = OrderType.chanpin;
        date = jsonObject.getString("createTime");
        orderNumber = jsonObject.getString("orderNo");
        createTime = jsonObject.getString("createTime");
        completeTime = jsonObject.getString("updateTime");
        if (jsonObject.containsKey("payTime")) {
            payTime = jsonObject.getString("payTime");
        } else payTime = createTime;
        // This first price value only seeds productPrice before being replaced; e.g. actualAmount
        // 12 and amount 10 give productPrice "￥12元" and a price ending in "￥10元". getIntValue
        // yields 0 for a missing key.
        price = jsonObject.getIntValue("actualAmount") + "元";
        productPrice = "￥" + price;
        price = "<font color=#333333>实付：</font>￥" + jsonObject.getIntValue("amount") + "元";
        JSONObject product = jsonObject.getJSONObject("product");
        // Without a nested product, the title is the book name in title marks and coverImage is
        // used; with one, resourceName is prefixed and the product icon is used.
        if (product == null) {
            mainName = "《" + jsonObject.getString("bookName") + "》";
            productImgUrl = jsonObject.getString("coverImage");
        } else {
            mainName = jsonObject.getString("resourceName") + " - 《" + jsonObject.getString("bookName") + "》";
            productImgUrl = product.getString("iconImageUrl");
        }
        // Code 30 and four AppConstants values each pick a label; any other code leaves payTypeStr
        // unchanged.
        int integer = jsonObject.getIntValue("payType");
        if (integer == 30) {
            payTypeStr = "苹果支付";
        } else if (integer == AppConstants.requestCodeLogin) {
            payTypeStr = "支付宝支付";
        } else if (integer == AppConstants.defaultPageSize) {
            payTypeStr = "微信支付";
        } else if (integer == AppConstants.requestCodePick) {
            payTypeStr = "GooglePay支付";
        } else if (integer == AppConstants.requestCodeCrop) {
            payTypeStr = "PayPal支付";
        }
        truePrice = productPrice;
    }

    public boolean parseCoinJSONObject(JSONObject jsonObject) {
        // Orders with orderType 20 return false before any field is written, so the caller can
        // skip them.
        if (jsonObject.getIntValue("orderType")==20) return false;
        type=OrderType.kexuebi;
        commonParse(jsonObject);
        price = "" + jsonObject.getIntValue("rechargeAmount");
        price = "<font color=#333333>实付：</font>￥" + price + "元";
        mainName = jsonObject.getString("coinName");
        int integer = jsonObject.getIntValue("payType");
        if (integer == 30) {
            payTypeStr = "苹果支付";
        } else if (integer == AppConstants.requestCodeLogin) {
            payTypeStr = "支付宝支付";
        } else if (integer == AppConstants.defaultPageSize) {
            payTypeStr = "微信支付";
        }else if (integer == AppConstants.requestCodePick) {
            payTypeStr = "GooglePay支付";
        }else if (integer == AppConstants.requestCodeCrop) {
            payTypeStr = "PayPal支付";
        }
        return true;
    }

    public void parseMemberJSONObject(JSONObject jsonObject) {
        commonParse(jsonObject);
        type=OrderType.huiyuan;
        price = "" + jsonObject.getIntValue("amount");
        price = "<font color=#333333>实付：</font>￥" + price + "元";
        mainName = jsonObject.getString("memberTypeName") + "会员";
        // orderPayType 30 selects the voucher label and ignores cashPayType; otherwise cashPayType
        // goes through the same code-to-label mapping.
        if (jsonObject.getIntValue("orderPayType") == 30) {
            payTypeStr = "兑换券";
        } else {
            int integer = jsonObject.getIntValue("cashPayType");
            if (integer == 30) {
                payTypeStr = "苹果支付";
            } else if (integer == AppConstants.requestCodeLogin) {
                payTypeStr = "支付宝支付";
            } else if (integer == AppConstants.defaultPageSize) {
                payTypeStr = "微信支付";
            }else if (integer == AppConstants.requestCodePick) {
                payTypeStr = "GooglePay支付";
            }else if (integer == AppConstants.requestCodeCrop) {
                payTypeStr = "PayPal支付";
            }
        }

        truePrice = "￥" + jsonObject.getIntValue("price") + "元";
    }

    public void parseProductJSONObject(JSONObject jsonObject) {
        type=OrderType.chanpin;
        commonParse(jsonObject);
        // Amounts here are in coins. A missing product object makes the getString call below
        // throw, so this parser needs one.
        productPrice = jsonObject.getIntValue("price") + "币/天";
        price = "<font color=#333333>实付：</font>" + jsonObject.getIntValue("amount") + "科学币";
        JSONObject product = jsonObject.getJSONObject("product");
        mainName = product.getString("mainTitle");
        productImgUrl = product.getString("iconImageUrl");
        payTypeStr = "科学币余额";
        truePrice = productPrice;
    }
}
