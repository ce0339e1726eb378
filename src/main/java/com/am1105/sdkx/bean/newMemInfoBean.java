/*
 * Serializable holder of a code and an insertion-ordered map of string pairs.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class newMemInfoBean implements Serializable{

    public int code;
    public LinkedHashMap<String,String> content;

}
