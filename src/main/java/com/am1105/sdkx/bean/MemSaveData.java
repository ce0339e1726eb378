/*
 * Wraps one public string field, data, which is null until assigned.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;

public class MemSaveData implements Serializable {

    public String data;
}
