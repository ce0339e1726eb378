/*
 * Serializable holder for two public lists, one of names and one of integer ids.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class ArQuesFragmentBean implements Serializable {

    public List<String> mNameArray;
    public List<Integer> mIdArray;

}
