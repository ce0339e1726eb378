/*
 * Renders membership plan cards in a list and tracks which one is selected. convert writes the
 * plan name and a price whose digits are bold and enlarged, picks colors and a background from
 * productName and the isSelected flag, and then shows either a per-unit average or, for two
 * combined-subject product names, a single price-per-subjects line. selectItem and setNewData
 * share selectedPosition, so the row marked earlier can be cleared when another row is chosen.
 */
package com.am1105.sdkx.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.MemBerTypeBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MemBerAdapter extends BaseQuickAdapter<MemBerTypeBean, BaseViewHolder> {

    /**
     * Index of the row whose bean currently has isSelected set. selectItem clears the flag at this
     * index, so it must point at the marked item and lie inside mData.
     */
    private int selectedPosition = 0;

    /**
     * vGroup is handed to BaseQuickAdapter as the item layout resource.
     */
    public MemBerAdapter(int vGroup, List<MemBerTypeBean> dataList) {
        super(vGroup, dataList);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MemBerTypeBean memBerTypeBean) {
        holder.setText(R.id.member_name, memBerTypeBean.name);
        // The price is formatted as an integer after a one-character currency sign, so the digits
        // always start at index 1.
        String priceText = String.format("￥%d", memBerTypeBean.price);
        SpannableString spannableString = new SpannableString(priceText);
        // The spans cover just the digits: for price 98 the text is "￥98", and both the bold and
        // the 1.5x spans run over [1, 3).
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + ("" + memBerTypeBean.price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), 1, 1 + ("" + memBerTypeBean.price).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.member_price, spannableString);
        // Selected cards get a product-specific background and name color, plus white price text
        // and divider. Any productName not listed, including "初中数理化", falls to the last branch.
        if (memBerTypeBean.isSelected) {
            if (memBerTypeBean.productName.equals("初中物理")) {
                holder.setBackgroundRes(R.id.bgImg, R.drawable.wuli_jianbian_check_image);
                holder.setTextColor(R.id.member_name, Color.parseColor("#006FA3"));
            } else if (memBerTypeBean.productName.equals("初中化学")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#852AB3"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.huaxue_jianbian_check_image);
            } else if (memBerTypeBean.productName.equals("初中数学")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#0D5CDC"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.shuxue_jianbian_check_image);
            } else if (memBerTypeBean.productName.equals("科普知识")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#926100"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.kepu_jianbian_check_image);
            } else if (memBerTypeBean.productName.equals("初中地理")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#B33F14"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.dili_jianbian_check_image);
            } else if (memBerTypeBean.productName.equals("初中生物")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#227B10"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.shengwu_jianbian_check_image);
            } else if (memBerTypeBean.productName.equals("初中数理化生")) {
                holder.setTextColor(R.id.member_name, Color.parseColor("#F21616"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.shulihuasheng_jianbian_check_image);
            } else {
                holder.setTextColor(R.id.member_name, Color.parseColor("#098172"));
                holder.setBackgroundRes(R.id.bgImg, R.drawable.shulihua_jianbian_check_image);
            }
            holder.setTextColor(R.id.member_price, Color.parseColor("#ffffff"));
            holder.setTextColor(R.id.member_price_unit, Color.parseColor("#ffffff"));
            holder.setBackgroundColor(R.id.line, Color.parseColor("#ffffff"));
        } else {
            // Unselected cards share one neutral background and orange price text whatever the
            // product. Holders are recycled, so every view styled in the selected branch has to be
            // reset here.
            holder.setBackgroundRes(R.id.bgImg, R.drawable.alpha_white_shape_6);
            holder.setTextColor(R.id.member_name, Color.parseColor("#333333"));
            holder.setTextColor(R.id.member_price, Color.parseColor("#FF7F1C"));
            holder.setTextColor(R.id.member_price_unit, Color.parseColor("#FF7F1C"));
            holder.setBackgroundColor(R.id.line, Color.parseColor("#B77616"));
        }

        // In this BaseViewHolder, setGone's flag means visible, so the per-unit line is shown only
        // for plans lasting more than one unit.
        holder.setGone(R.id.member_price_unit, memBerTypeBean.duration > 1);

        // 计算价格
        float averagePrice = ((float) Math.round((float) memBerTypeBean.price / (float) memBerTypeBean.duration * 10)) / 10f;

        String unit = memBerTypeBean.Unit;
        // The two combined-subject names replace the price text set above with one bold line
        // holding price, subject count and duration, and they empty the unit line. For price 199,
        // duration 12 and Unit "/月", the slash is stripped and the text becomes "￥199/3科12月".
        if (memBerTypeBean.productName.equals("初中数理化")) {
            String main = memBerTypeBean.price + "/3科" + memBerTypeBean.duration + unit.replace("/", "");
            holder.setText(R.id.member_price_unit, "");
            SpannableString spannableString1 = new SpannableString("￥" + main);
            // The spans start at 1 to skip the currency sign and cover the whole of main,
            // including the subject count and duration.
            spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new RelativeSizeSpan(1.5f), 1, 1 + main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.member_price, spannableString1);
        } else if (memBerTypeBean.productName.equals("初中数理化生")) {
            // Same layout as the branch above, with a subject count of 4 instead of 3.
            String main = memBerTypeBean.price + "/4科" + memBerTypeBean.duration + unit.replace("/", "");
            holder.setText(R.id.member_price_unit, "");
            SpannableString spannableString1 = new SpannableString("￥" + main);
            spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 1, 1 + main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new RelativeSizeSpan(1.5f), 1, 1 + main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.member_price, spannableString1);
        } else {
            // averagePrice is price divided by duration, rounded to one decimal. For price 100 and
            // duration 3: 33.33 times 10 is 333.3, which rounds to 333, and dividing by 10 gives
            // 33.3, shown as "折合￥33.3" followed by Unit.
            holder.setText(R.id.member_price_unit, "折合" + "￥" + averagePrice + unit);
        }
    }

    /**
     * Moves the selection from selectedPosition to pos and redraws only those two rows. The old
     * flag is cleared before the new one is set, so calling this with the current position leaves
     * that row selected; pos must be a valid index into mData.
     */
    public void selectItem(int pos) {
        mData.get(selectedPosition).isSelected = false;
        notifyItemChanged(selectedPosition);
        mData.get(pos).isSelected = true;
        notifyItemChanged(pos);
        selectedPosition = pos;
    }

    @Override
    public void setNewData(List<MemBerTypeBean> data) {
        super.setNewData(data);
        // Picks up the first bean already marked selected, so a later selectItem clears the right
        // row. If no bean is marked, selectedPosition keeps its earlier value.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected) {
                selectedPosition = i;
                break;
            }
        }
    }

}
