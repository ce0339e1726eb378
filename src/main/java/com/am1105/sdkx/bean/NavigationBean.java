/*
 * Tree of catalog entries. Each TopBean carries display fields, a resourceCatalogList of named
 * resources and its own catalogDetailList of child TopBeans, so the tree can nest to any depth.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class NavigationBean implements Serializable {


    public List<TopBean> catalogDetailList;

    public static class TopBean implements Serializable {
        public String fontColor;
        public String backgroundColor;
        public int level;
        public String name;
        public boolean flagLeaf;
        public List<BottomBean> resourceCatalogList;

        public List<TopBean> catalogDetailList;
    }

    public static class BottomBean implements Serializable {
        public String resourceName;
    }

}
