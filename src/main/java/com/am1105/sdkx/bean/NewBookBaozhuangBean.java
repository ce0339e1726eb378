/*
 * Pairs a raw resultJson string with a list of BookItemBean entries.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class NewBookBaozhuangBean implements Serializable {

    public String resultJson;
    public List<BookItemBean> data;

}
