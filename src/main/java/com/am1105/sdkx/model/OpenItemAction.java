/*
 * Static fields shared app-wide: the opened item, its category name, a JSON string and a planning
 * count.
 */
package com.am1105.sdkx.model;

import com.am1105.sdkx.bean.ZhiShiItemBean;

public class OpenItemAction {

    public static ZhiShiItemBean mData;
    public static String mOpenCateName;
    public static String mCardBookJson;

    public static int mCurPlaningCount = 0; //当前规划列表数量
}
