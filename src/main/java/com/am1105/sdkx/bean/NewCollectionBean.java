/*
 * Maps string keys to lists of ZhiShiItemBean and keeps the keys in insertion order.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

public class NewCollectionBean implements Serializable {
    public LinkedHashMap<String, List<ZhiShiItemBean>> content;

}
