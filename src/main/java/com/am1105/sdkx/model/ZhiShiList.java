/*
 * Serializable container whose public data field holds the ZhiShiItemBean list.
 */
package com.am1105.sdkx.model;

import com.am1105.sdkx.bean.ZhiShiItemBean;

import java.io.Serializable;
import java.util.List;

public class ZhiShiList implements Serializable {

    public List<ZhiShiItemBean> data;

}
