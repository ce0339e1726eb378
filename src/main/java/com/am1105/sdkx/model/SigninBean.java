/*
 * Drives the look of one day cell in a sign-in strip through its day label, coin label, connector
 * line and icon views. Each state comes as a Window and a Charge variant. The Window variants also
 * recolor the day text, and they show the line unless the cell was built as the start.
 */
package com.am1105.sdkx.model;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.am1105.sdkx.R;

public class SigninBean {

    private TextView mday;
    private TextView mCoin;
    private ImageView mLine;
    private ImageView mIcon;
    /**
     * When true, noSignOfWindow and signOfWindow leave the line's visibility unchanged.
     */
    private boolean misStart;

    public SigninBean(TextView mCoin, TextView mday, ImageView mLine, ImageView mIcon, boolean misStart) {
        this.mCoin = mCoin;
        this.mday = mday;
        this.mLine = mLine;
        this.mIcon = mIcon;
        this.misStart = misStart;
    }

    public void isCurDayOfWindow() {
        mIcon.setBackgroundResource(R.drawable.signin_cur_icon_of_window);
    }

    /**
     * Uses the same current-day drawable as isCurDayOfWindow and also sets the coin text to
     * #FF9C00.
     */
    public void isCurDayOfCharge() {
        mIcon.setBackgroundResource(R.drawable.signin_cur_icon_of_window);
        mCoin.setTextColor(Color.parseColor("#FF9C00"));
    }

    public void noSignOfWindow() {
        if (!misStart) {
            mLine.setVisibility(View.VISIBLE);
        }
        mIcon.setBackgroundResource(R.drawable.nosignin_icon_of_charge);
        mday.setTextColor(Color.parseColor("#999999"));
        mCoin.setTextColor(Color.parseColor("#FFBD81"));
    }

    public void noSignOfChargee() {
        mIcon.setBackgroundResource(R.drawable.nosignin_icon_of_charge);
        mCoin.setTextColor(Color.parseColor("#FFBD81"));
    }

    public void signOfWindow() {
        if (!misStart) {
            mLine.setVisibility(View.VISIBLE);
        }
        mIcon.setBackgroundResource(R.drawable.signin_icon_of_window);
        mday.setTextColor(Color.parseColor("#1085FF"));
        mCoin.setTextColor(Color.WHITE);
    }

    public void signOfChargee() {
        mIcon.setBackgroundResource(R.drawable.signin_icon_of_window);
        mCoin.setTextColor(Color.WHITE);
    }


    /**
     * Prefixes a plus sign, so a count of 5 shows as +5.
     */
    public void setCoinCount(int coinCount) {
        mCoin.setText("+" + coinCount);
    }

}
