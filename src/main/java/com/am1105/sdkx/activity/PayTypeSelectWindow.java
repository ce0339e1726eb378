/*
 * Shows a bottom window of payment options and returns the choice to the caller as RESULT_OK with
 * a RESULT_TITLE extra of googlePay, paypal, zfb or wx. A touch on z closes it with
 * RESULT_CANCELED. When the stored country code is +86 and debugging is off, the Google Pay and
 * PayPal entries are hidden.
 */
package com.am1105.sdkx.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.ApiUrls;

import app.storage.SettingsStore;

import zuo.biao.library.base.BaseBottomWindow;

public class PayTypeSelectWindow extends BaseBottomWindow {
    /**
     * Builds the explicit Intent that opens this window; the chosen option comes back in the
     * result Intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, PayTypeSelectWindow.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type_selectindo);
        q0();
        o0();
        p0();
    }

    /**
     * 监听
     */
    @Override
    public void p0() {//内部逻辑让父类去实现，这里是其他点击事件
        super.p0();

        // Any touch event on z finishes the window as cancelled, not only a completed tap, and
        // returning true consumes the event.
        z.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        });
    }

    @Override
    public void q0() {
        super.q0();
        String countryCode=SettingsStore.getInstance().getCountryCode();
        // The empty check runs first, so equals is never called on a null code.
        if (!TextUtils.isEmpty(countryCode)&&countryCode.equals("+86")&&!ApiUrls.debugEnabled){
            // The hidden entries still get click listeners below, but they cannot be tapped while
            // their visibility is GONE.
            I(R.id.googlePay).setVisibility(View.GONE);
            I(R.id.paypal).setVisibility(View.GONE);
        }
        //subView初始化
        J(R.id.googlePay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option puts its result Intent in o before calling setResult, and finish
                // follows at once, so the caller gets exactly one title.
                o = new Intent()
                        .putExtra("RESULT_TITLE", "googlePay");
                setResult(RESULT_OK, o);

                finish();
            }
        });
        J(R.id.paypal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                o = new Intent()
                        .putExtra("RESULT_TITLE", "paypal");
                setResult(RESULT_OK, o);

                finish();
            }
        });
        J(R.id.zfb, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                o = new Intent()
                        .putExtra("RESULT_TITLE", "zfb");
                setResult(RESULT_OK, o);

                finish();
            }
        });
        J(R.id.weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                o = new Intent()
                        .putExtra("RESULT_TITLE", "wx");
                setResult(RESULT_OK, o);

                finish();
            }
        });
    }

    @Override
    protected void r0() {

    }
}
