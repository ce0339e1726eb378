/*
 * Renders CategoryBean names in a list, colouring the entry red when selected and black otherwise.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.CategoryBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class KepuCategoryAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    Context context;

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        helper.setText(R.id.textview, item.categoryname);
        // Both colours are set on every bind so a recycled row never keeps the red of a previously
        // selected category. The colours are read through the context field.
        if (item.isSelected) {
            helper.setTextColor(R.id.textview, context.getResources().getColor(R.color.red));
        } else {
            helper.setTextColor(R.id.textview, context.getResources().getColor(R.color.black));
        }
    }

    protected KepuCategoryAdapter() {
        super(0);
    }
}
