/*
 * Serializable holder of four public category fields, with no behavior of its own.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public int categorycode;
    public String categoryname;
    public int sortId;
    public boolean isSelected;
}
