/*
 * Holds a search response: per-category hit counts in searchResultSummary and the matching
 * ZhiShiItemBean records inside result, with no parsing logic of its own.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class SearchResultBean implements Serializable {

    public List<SearchResultSummaryItem> searchResultSummary;
    public SearchResultData result;

    public static class SearchResultSummaryItem implements Serializable {
        /**
         * categoryId : 1
         * count : 1
         */

        public int categoryId;
        public int count;
    }

    public static class SearchResultData implements Serializable {
        public List<ZhiShiItemBean> records;

    }
}
