/*
 * Serializable wrapper around one public list of CategoryBean entries.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class MelleLorBean implements Serializable {

    public List<CategoryBean> list;

}
