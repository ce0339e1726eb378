// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a list item holding child items
// that BaseQuickAdapter.expand/collapse insert into and remove from the list below it.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseRecyclerViewAdapterHelper's adapter expands any IExpandable item, whereas here only
 * subclasses of this class expand.
 */
public abstract class AbstractExpandableItem<T> {
    private boolean expanded;
    private List<T> subItems;

    public abstract int getLevel();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<T> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<T> subItems) {
        this.subItems = subItems;
    }

    public void addSubItem(T item) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(item);
    }
}
