/*
 * Builds a membership type from a fastjson JSONObject and orders types by displaySeq.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class MemBerTypeBean implements Serializable, Comparable<MemBerTypeBean> {

    public boolean purchase;
    public String name;
    public int durationUnit;
    public int duration;
    public int price;
    public int displaySeq;
    public String googlePayProductId;
    public int typeId;
    public String Unit;
    public String productName;

    public boolean isSelected;
    public boolean flagDisplay;


    public void parseJsonObject(JSONObject jsonObject){
        // googlePayProductId is read from the key "iosId".
        googlePayProductId = jsonObject.getString("iosId");
        name = jsonObject.getString("name");
        productName = jsonObject.getString("productName");
        // getIntValue and getBooleanValue give 0 or false for a missing key, so absent fields
        // never leave null here.
        typeId = jsonObject.getIntValue("id");
        price = jsonObject.getIntValue("price");
        displaySeq = jsonObject.getIntValue("displaySeq");
        duration = jsonObject.getIntValue("duration");
        durationUnit = jsonObject.getIntValue("durationUnit");
        purchase = jsonObject.getBooleanValue("purchase");

        flagDisplay = jsonObject.getBooleanValue("flagDisplay");


        // The suffix defaults to the first label; durationUnit 10 and 40 pick the other two, and
        // any other value, 0 included, keeps the default.
        Unit = "/年";
        if(durationUnit == 10){
            Unit = "/天";
        }else if(durationUnit == 40){
            Unit = "/月";
        }
    }

    @Override
    public int compareTo(MemBerTypeBean o) {
        // Ascending by displaySeq: 2 sorts before 5, and equal values return 0.
        if(this.displaySeq < o.displaySeq){
            return -1;
        }else if(this.displaySeq > o.displaySeq){
            return 1;
        }else{
            return 0;
        }
    }
}
