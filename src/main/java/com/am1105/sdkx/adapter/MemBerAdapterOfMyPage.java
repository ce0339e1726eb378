/*
 * Shows the member groups on the user's own page, each styled by the subject keyword found in its
 * name, and marks the groups the signed-in user holds along with their expiry. convert first picks
 * a background, arrow and accent color from the first keyword the name contains. It then hides the
 * held marker and the expiry text, and finally looks the group id up in
 * FirstActivity.userInfo.memberInfoList to reveal them. The expiry line is either a fixed
 * permanent label or the end time reformatted as a dotted date.
 */
package com.am1105.sdkx.adapter;

import android.graphics.Color;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.bean.MemBerGroupBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import app.common.CommonUtils;

import zuo.biao.library.observer.UserInfoBean;

public class MemBerAdapterOfMyPage extends BaseQuickAdapter<MemBerGroupBean, BaseViewHolder> {

    public MemBerAdapterOfMyPage(int vGroup, List<MemBerGroupBean> dataList) {
        super(vGroup, dataList);
    }

    @Override
    protected void convert(final BaseViewHolder holder, MemBerGroupBean memBeanOfMyPage) {
        String name = memBeanOfMyPage.getName();
        holder.setText(R.id.member_name, name);
        int parseColor;
        // Keywords are tested in order and the first match wins, so a name containing several
        // subject keywords takes the earliest one's style. Names with no keyword reuse the styling
        // of this first branch.
        if (name.contains("数学")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.shuxuebg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_shuxue);
            parseColor = Color.parseColor("#51D1CC");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("物理")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.wulibg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_wuli);
            parseColor = Color.parseColor("#6BCCF1");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("化学")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.huaxuebg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_huaxue);
            parseColor = Color.parseColor("#DB569F");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("生物")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.shengwubg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_shengwu);
            parseColor = Color.parseColor("#76B867");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("地理")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.dilibg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_dili);
            parseColor = Color.parseColor("#F5A40B");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("元素")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.yuansubg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_yuansu);
            parseColor = Color.parseColor("#8376DB");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("科普")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.kepubg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_kepu);
            parseColor = Color.parseColor("#E28D6B");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else if (name.contains("全站会员")) {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.all_mem_bg_my);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_all);
            parseColor = Color.parseColor("#2D0104");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        } else {
            holder.setBackgroundRes(R.id.mem_one, R.drawable.shuxuebg);
            holder.setBackgroundRes(R.id.arrow, R.drawable.mem_my_arrow_shuxue);
            parseColor = Color.parseColor("#51D1CC");
            holder.setTextColor(R.id.member_name, parseColor);
            holder.setTextColor(R.id.outdate, parseColor);
        }

        // Both views are hidden first because holders are recycled. Without this, a row for a
        // group the user lacks could keep another row's held marker and expiry.
        holder.setGone(R.id.outdate, false);
        holder.setGone(R.id.member_name_has, false);

        // With no user info or no member list, the row keeps only the hidden defaults set above.
        if (FirstActivity.userInfo != null) {
            if (FirstActivity.userInfo.memberInfoList != null) {
                for (UserInfoBean.MemberInfo bean : FirstActivity.userInfo.memberInfoList) {
                    // Each matching membership makes both views visible and rewrites the expiry
                    // text, so if several entries share the group id the last one decides the
                    // text.
                    if (bean.memberGroupId == memBeanOfMyPage.getId()) {
                        holder.setGone(R.id.member_name_has, true);
                        holder.setGone(R.id.outdate, true);
                        // endTimeFormat is parsed as a dash-separated date with time and
                        // re-emitted as year.month.day with the time dropped.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd");
                        try {
                            // Parsing happens before the cutoff check, so a ParseException skips
                            // both texts. The view stays visible and keeps whatever expiry text
                            // the recycled holder already had.
                            String endTime = sdf2.format(sdf.parse(bean.endTimeFormat));
                            // 到期时间晚于2072年视为永久有效
                            if (CommonUtils.isDateBefore("2072-08-12 14:23:19", bean.endTimeFormat)) {
                                holder.setText(R.id.outdate, "永久有效");
                            } else {
                                holder.setText(R.id.outdate, "有效期至" + endTime);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

}
