/*
 * Binds each search-term string to the textBtn view of its row.
 */
package com.am1105.sdkx.adapter;

import android.content.Context;

import com.am1105.sdkx.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchTextAdapter(int vGroup, List<String> dataList, Context context) {
        super(vGroup, dataList);
    }

    @Override
    protected void convert(final BaseViewHolder holder, String text) {
        holder.setText(R.id.textBtn, text);
    }

}
