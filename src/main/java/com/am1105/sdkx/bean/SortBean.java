/*
 * Two-level category tree: each big sort has an id, a name, its list of small sorts matching the
 * JSON in the field comments, and an isSelected flag that is not in that JSON.
 */
package com.am1105.sdkx.bean;

import java.util.List;

public class SortBean {

    /**
     * bigSortId : 1
     * bigSortName : 语文
     * list : [{"smallSortId":1,"smallSortName":"语文测试1"},{"smallSortId":2,"smallSortName":"语文测试2"}]
     */

    public int bigSortId;
    public String bigSortName;
    public boolean isSelected;
    public List<ListBean> list;

    public static class ListBean {
        /**
         * smallSortId : 1
         * smallSortName : 语文测试1
         */

        public int smallSortId;
        public String smallSortName;
    }
}
