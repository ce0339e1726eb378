/*
 * Two row types for an expandable, multi-type list. A Level1 item always reports level 0 and item
 * type 0, and it can hold Level2 items as sub-items. Each Level2 item always reports item type 1.
 * Both types implement Serializable.
 */
package com.am1105.sdkx.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NavigationAdapterLevel1Bean extends AbstractExpandableItem<NavigationAdapterLevel1Bean.NavigationAdapterLevel2Bean> implements MultiItemEntity, Serializable {

    public int level;
    public String name;
    public String fontColor;
    public String backgroundColor;
    public boolean flagLeaf;
    /**
     * Separate from the sub-item list inherited from AbstractExpandableItem; filling one does not
     * fill the other.
     */
    public List<NavigationAdapterLevel2Bean> itemList;

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    public static class NavigationAdapterLevel2Bean implements MultiItemEntity, Serializable {
        public String resourceName;
        public String xuekeName;
        public String showName;

        public NavigationAdapterLevel2Bean() {
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

}
