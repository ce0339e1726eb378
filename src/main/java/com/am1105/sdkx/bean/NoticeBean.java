/*
 * Holds one notice record whose ten public fields are filled from a fastjson JSONObject by
 * parseJsonObject.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class NoticeBean implements Serializable {
    public int type;
    public int id;
    public int status;
    public String content;
    public String title;
    public String startTime;
    public String jumpToUrl;
    public String imageUrl;
    public String endTime;
    public String createTime;

    /**
     * Overwrites all ten fields from the matching keys. getIntValue gives 0 for a missing or null
     * key and getString gives null, so missing data cannot be told apart from a real 0. A null
     * object throws a NullPointerException.
     */
    public void parseJsonObject(JSONObject object) {
        this.type = object.getIntValue("type");
        this.id = object.getIntValue("id");
        this.status = object.getIntValue("status");
        this.content = object.getString("content");
        this.title = object.getString("title");
        this.startTime = object.getString("startTime");
        this.jumpToUrl = object.getString("jumpToUrl");
        this.imageUrl = object.getString("imageUrl");
        this.endTime = object.getString("endTime");
        this.createTime = object.getString("createTime");
    }
}
