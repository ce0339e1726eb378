/*
 * Lists ZhiShiItemBean entries with their cached size, taken from the ResourceCache singleton.
 * Each row has a checkbox whose state is written back into that item's isSelect.
 */
package com.am1105.sdkx.adapter;

import android.widget.CompoundButton;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import app.storage.ResourceCache;

public class CacheAdapter extends BaseQuickAdapter<ZhiShiItemBean, BaseViewHolder> {

    public CacheAdapter(int layoutResId, List<ZhiShiItemBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ZhiShiItemBean item) {
        helper.setText(R.id.textmain, item.mainTitle);
        helper.setText(R.id.textSize, ResourceCache.getInstance().getResourceSizeText(item));

        helper.addOnClickListener(R.id.checkbox);
        // The old listener is cleared first because the holder may be recycled; otherwise
        // setChecked would fire it and overwrite isSelect on the item the holder showed before.
        helper.setOnCheckedChangeListener(R.id.checkbox, null);
        helper.setChecked(R.id.checkbox, item.isSelect);
        helper.addOnClickListener(R.id.checkbox);
        helper.setOnCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.isSelect = isChecked;
            }
        });
    }
}
