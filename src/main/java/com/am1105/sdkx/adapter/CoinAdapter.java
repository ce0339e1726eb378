/*
 * Shows CoinInfo options as a single-selection list, with selectedPosition remembering the marked
 * row so selectItem can clear it.
 */
package com.am1105.sdkx.adapter;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.CoinInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoinAdapter extends BaseQuickAdapter<CoinInfo, BaseViewHolder> {

    private int selectedPosition = 0;

    public CoinAdapter(int layoutResId, List<CoinInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinInfo item) {
        helper.setText(R.id.coin_name, item.name);
        helper.setText(R.id.coin_price, item.price + "");
        // Selection is shown by disabling the row's four views.
        helper.setEnabled(R.id.bgImg, !item.isSelected);
        helper.setEnabled(R.id.coin_name, !item.isSelected);
        helper.setEnabled(R.id.coin_price, !item.isSelected);
        helper.setEnabled(R.id.coin_line, !item.isSelected);
    }

    /**
     * Clears the old row, marks the new one and refreshes both. Positions must be valid indexes
     * into mData. Calling it with the current position leaves that row selected. selectedPosition
     * starts at 0, so the first call clears row 0.
     */
    public void selectItem(int position) {
        mData.get(selectedPosition).isSelected = false;
        notifyItemChanged(selectedPosition);
        mData.get(position).isSelected = true;
        notifyItemChanged(position);
        selectedPosition = position;
    }
}
