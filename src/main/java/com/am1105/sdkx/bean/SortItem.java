/*
 * One category list row; position stays -1 unless assigned.
 */
package com.am1105.sdkx.bean;

public class SortItem {
    public int id;//类别的id
    public int viewType; // 根据viewType判断标题还是类别内容
    public int position = -1;
    public String name;
}
