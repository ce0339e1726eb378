/*
 * Binds CoinGetBean records as coin-income rows, showing a label derived from orderType, the time
 * and the amount.
 */
package com.am1105.sdkx.adapter;

import com.am1105.sdkx.R;
import com.am1105.sdkx.bean.CoinGetBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CoinGetAdapter extends BaseQuickAdapter<CoinGetBean, BaseViewHolder> {
    public CoinGetAdapter(int layoutResId, List<CoinGetBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CoinGetBean item) {
        //10=购买；20=注册；30=签到；40=分享；50=后台；60=注册返佣；70=购买会员返佣；其它不显示
        String type;
        // The label is chosen fresh on every bind, so a recycled row never keeps an old label. For
        // example, orderType 30 shows 签到赠送, while a code outside the seven listed, such as 99,
        // leaves the label empty.
        switch (item.orderType) {
            case 10:
                type = "购买";
                break;
            case 20:
                type = "注册赠送";
                break;
            case 30:
                type = "签到赠送";
                break;
            case 40:
                type = "分享赠送";
                break;
            case 50:
                type = "管理后台赠送";
                break;
            case 60:
                type = "被邀请人注册返佣";
                break;
            case 70:
                type = "被邀请人购买会员返佣";
                break;
            default:
                type = "";
                break;
        }
        helper.setText(R.id.type, type);
        helper.setText(R.id.time, item.time);
        // count gets a leading plus, so 5 shows +5.
        helper.setText(R.id.count,"+"+ item.count);
    }
}
