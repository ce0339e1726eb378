/*
 * Binds a two-level table-of-contents list: view type 0 rows are NavigationAdapterLevel1Bean
 * entries, and type 1 rows are their nested NavigationAdapterLevel2Bean entries. A level-1 bean is
 * either a leaf, drawn as a plain level-1 or level-2 heading, or an expandable header with a click
 * target and an arrow that follows isExpanded. Colors come from bean strings through
 * Color.parseColor, and parse failures are only logged.
 */
package com.am1105.sdkx.adapter;

import android.graphics.Color;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.NavigationAdapterLevel1Bean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import util.Logger;

public class NavigationAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MultiItemEntity multiItemEntity) {
        switch (baseViewHolder.getItemViewType()) {
            case 0: {
                NavigationAdapterLevel1Bean bean = (NavigationAdapterLevel1Bean) multiItemEntity;
                // l3 is the expandable header and is visible only for non-leaf beans.
                baseViewHolder.setGone(R.id.l3, !bean.flagLeaf);
                if (bean.flagLeaf) {
                    // Color.parseColor throws IllegalArgumentException on a malformed string, and
                    // the throw skips the rest of this block. For example, a bad backgroundColor
                    // at level 1 leaves the l1 name text unset.
                    try {
                        // Leaf rows show l1 for level 1 and l2 for level 2. Any other level leaves
                        // both hidden, with nothing bound.
                        baseViewHolder.setGone(R.id.l1, bean.level == 1);
                        baseViewHolder.setGone(R.id.l2, bean.level == 2);
                        if (bean.level == 1) {
                            baseViewHolder.setBackgroundColor(R.id.l1, Color.parseColor(bean.backgroundColor));
                            baseViewHolder.setText(R.id.l1Text, bean.name);
                            baseViewHolder.setTextColor(R.id.l1Text, Color.parseColor(bean.fontColor));
                        }
                        if (bean.level == 2) {
                            baseViewHolder.setBackgroundColor(R.id.l2, Color.parseColor(bean.backgroundColor));
                            baseViewHolder.setText(R.id.l2Text, bean.name);
                            baseViewHolder.setTextColor(R.id.l2Text, Color.parseColor(bean.fontColor));
                        }
                    } catch (Exception e) {
                        Logger.log("navigation", e.getMessage());
                    }
                } else {
                    // Registers l3 so that taps on the header reach the adapter's item-child-click
                    // listener.
                    baseViewHolder.addOnClickListener(R.id.l3);
                    try {
                        baseViewHolder.setBackgroundColor(R.id.l3, Color.parseColor(bean.backgroundColor));
                        baseViewHolder.setTextColor(R.id.l3Text, Color.parseColor(bean.fontColor));
                    } catch (Exception e) {
                        Logger.log("navigation", e.getMessage());
                    }
                    // The name is set outside the try, so a bad color string still leaves the
                    // header labeled.
                    baseViewHolder.setText(R.id.l3Text, bean.name);
                    // The arrow drawable follows isExpanded, so it changes after the row is
                    // rebound.
                    baseViewHolder.setBackgroundRes(R.id.extend, bean.isExpanded() ? R.drawable.muluextend_down : R.drawable.muluexpend_up);
                }
            }
            break;
            case 1: {
                NavigationAdapterLevel1Bean.NavigationAdapterLevel2Bean bean = (NavigationAdapterLevel1Bean.NavigationAdapterLevel2Bean) multiItemEntity;
                baseViewHolder.setText(R.id.text, bean.showName);
                // Level-2 rows show showName and report taps on textlayout through the child-click
                // listener.
                baseViewHolder.addOnClickListener(R.id.textlayout);
            }
            break;
            // Any other view type binds nothing.
            default:
                break;
        }
    }

    /**
     * Starts with no data and registers no layouts here. Types 0 and 1 need addItemType before
     * rows of those types can inflate.
     */
    protected NavigationAdapter() {
        super(null);
    }

}
