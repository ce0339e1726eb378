/*
 * Fills three public fields from a fastjson JSONObject, whose key names differ from the field
 * names.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class CoinGetBean implements Serializable {
  public int orderType;
  public String time;
  public int count;

  /**
   * getIntValue yields 0 for a missing key; getString yields null. A null object throws
   * NullPointerException.
   */
  public void parseJsonObject(JSONObject object) {
    orderType = object.getIntValue("orderType");
    time = object.getString("createTime");
    count = object.getIntValue("coinQty");
  }
}
