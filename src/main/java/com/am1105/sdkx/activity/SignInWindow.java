/*
 * A bottom window that shows a seven-day sign-in streak with a coin reward for each day, and sends
 * the sign-in request. onCreate wires the buttons, builds the row models, draws the state from
 * intent user info (or requests it with 1004), and always requests the reward table with 1040.
 * onResponse routes each reply by its request code: 1004 for user info, 1040 for the reward table
 * and 1039 for the sign-in result. The replies share userInfo, dayCoinCounts and the signing flag.
 * They may arrive in either order, so both the user-info and reward paths redraw the next reward
 * through updateCoinCount.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.model.SigninBean;

import app.common.AppConstants;
import app.common.ResponseParser;
import app.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zuo.biao.library.base.BaseBottomWindow;
import zuo.biao.library.observer.UserInfoBean;

public class SignInWindow extends BaseBottomWindow implements ResponseCallback {

    /**
     * Seven row models, where index i is day i+1. The first row passes null in the slot where the
     * others pass their R.id.line_* view, and true where they pass false.
     */
    private List<SigninBean> signinBeans;

    private TextView coinCountView, dayTextView, coinLeftView;
    private AppCompatButton confirmButton;

    /**
     * Coin reward per day, with index 0 for day 1. It holds zeros until a successful 1040 reply
     * fills it, so the rows and the next-reward text show 0 until then.
     */
    private int[] dayCoinCounts = new int[7];

    private UserInfoBean userInfo;
    /**
     * Set when a sign-in request is sent and cleared only when that request fails, so repeated
     * taps send no duplicate request. After a successful sign-in it stays true, which blocks
     * further requests.
     */
    private boolean signing = false;

    /**
     * Builds the rows from the layout ids coin_text_N, dayN, line_N and icon_N. onCreate calls it
     * after setContentView and before any request is sent, so replies always find the list filled.
     */
    private void initSigninBeans() {
        signinBeans = new ArrayList<>();
        signinBeans.add(new SigninBean(I(R.id.coin_text_1), I(R.id.day1), null, I(R.id.icon_1), true));
        signinBeans.add(new SigninBean(I(R.id.coin_text_2), I(R.id.day2), I(R.id.line_2), I(R.id.icon_2), false));
        signinBeans.add(new SigninBean(I(R.id.coin_text_3), I(R.id.day3), I(R.id.line_3), I(R.id.icon_3), false));
        signinBeans.add(new SigninBean(I(R.id.coin_text_4), I(R.id.day4), I(R.id.line_4), I(R.id.icon_4), false));
        signinBeans.add(new SigninBean(I(R.id.coin_text_5), I(R.id.day5), I(R.id.line_5), I(R.id.icon_5), false));
        signinBeans.add(new SigninBean(I(R.id.coin_text_6), I(R.id.day6), I(R.id.line_6), I(R.id.icon_6), false));
        signinBeans.add(new SigninBean(I(R.id.coin_text_7), I(R.id.day7), I(R.id.line_7), I(R.id.icon_7), false));
    }

    /**
     * Shows the reward for the next sign-in, using the consecutive-day count as the index. With 2
     * days signed, dayCoinCounts[2] (the day-3 value) is shown. A count of 7 or more, or a
     * negative one, falls back to index 0. A null userInfo is tolerated because 1040 can return
     * before user info; the 1004 reply then shows it again.
     */
    private void updateCoinCount() {
        int consecutiveDays = userInfo != null ? userInfo.continueSignDayCount : 0;
        if (consecutiveDays >= dayCoinCounts.length) {
            consecutiveDays = 0;
        }
        if (consecutiveDays < 0) {
            consecutiveDays = 0;
        }
        coinCountView.setText("+" + dayCoinCounts[consecutiveDays]);
    }

    /**
     * Rows before the count are drawn signed. The row at the count is drawn as the current day if
     * today is unsigned, otherwise as unsigned. Rows after it are drawn unsigned. For example, a
     * count of 3 not yet signed today gives rows 0 to 2 signed, row 3 current and rows 4 to 6
     * unsigned. A count of 7 or more marks every row signed and never reads userInfo; a smaller
     * count needs userInfo to be non-null.
     */
    private void updateSignState(int continueSignDayCount) {
        for (int i = 0; i < signinBeans.size(); i++) {
            if (i == continueSignDayCount) {
                if (!userInfo.flagTodaySign) {
                    signinBeans.get(i).isCurDayOfWindow();
                } else {
                    signinBeans.get(i).noSignOfWindow();
                }
            } else if (i < continueSignDayCount) {
                signinBeans.get(i).signOfWindow();
            } else if (i > continueSignDayCount) {
                signinBeans.get(i).noSignOfWindow();
            }
        }

        // The count is wrapped in a font tag so that Html.fromHtml renders the number in the
        // highlight colour inside the streak sentence.
        String html = "已经连续签到<font color=#1085FF>" + continueSignDayCount + "</font>天";
        dayTextView.setText(Html.fromHtml(html));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_sign_in);
        q0();
        o0();

        coinCountView = I(R.id.coinCount);
        dayTextView = I(R.id.dayText);
        coinLeftView = I(R.id.coinLeft);

        J(R.id.closebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local date is stored on close whether or not a sign-in happened in this
                // window.
                recordSignDate();
                finish();
            }
        });

        // Signing in needs userInfo, which can still be null while the 1004 reply is pending.
        // Otherwise the signing flag lets only one 1039 request be in flight.
        confirmButton = J(R.id.confirmBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    h0("当前状态异常，请稍后再试");
                } else {
                    if (!signing) {
                        signing = true;
                        e0("签到中...");
                        UserApi.signIn(1039, SignInWindow.this);
                    }

                }

            }
        });

        initSigninBeans();

        // With no user info in the intent, drawing waits for the 1004 reply; otherwise the rows
        // and the already-signed button state are drawn at once.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        if (userInfo == null) {
            e0("");
            UserApi.getUserInfo(1004, SignInWindow.this);
        } else {
            updateSignState(userInfo.continueSignDayCount);
            if (userInfo.flagTodaySign) {
                confirmButton.setEnabled(false);
                confirmButton.setText("今日已签到");
                coinLeftView.setText("完成明日签到科学币 ");
                confirmButton.setClickable(false);
            }
        }

        // The reward table is requested in both branches, independent of where the user info came
        // from.
        UserApi.getCoinGrantSettings(1040, this);
    }

    /**
     * Overridden with an empty body.
     */
    @Override
    protected void r0() {

    }

    /**
     * The url argument carries the reply text: the ResponseParser methods parse it on success, and
     * cases 1039 and 1040 handle failure without parsing it.
     */
    @Override
    public void onResponse(int requestType, String url, Boolean resultOfObject) {
        switch (requestType) {

            case 1004:
                H();
                if (resultOfObject) {
                    UserInfoBean bean = ResponseParser.parseUserInfo(url);
                    // userInfo is assigned before updateCoinCount and updateSignState run because
                    // both read it, and updateSignState dereferences it.
                    userInfo = bean;
                    updateCoinCount();
                    updateSignState(bean.continueSignDayCount);
                    if (bean.flagTodaySign) {
                        confirmButton.setEnabled(false);
                        confirmButton.setText("今日已签到");
                        coinLeftView.setText("完成明日签到科学币 ");
                        confirmButton.setClickable(false);
                    }
                }
                break;
            case 1040:
                if (resultOfObject) { //获取签到配置数组
                    JSONObject content = ResponseParser.parseObjectContent(url);
                    // These key strings must match the reply exactly, including the "siginin"
                    // spelling. fastjson's getIntValue gives 0 for a missing key, so that day's
                    // reward reads 0.
                    int day1 = content.getIntValue("sigininDay1Qty"), day2 = content.getIntValue("sigininDay2Qty"),
                            day3 = content.getIntValue("sigininDay3Qty"), day4 = content.getIntValue("sigininDay4Qty"),
                            day5 = content.getIntValue("sigininDay5Qty"), day6 = content.getIntValue("sigininDay6Qty"),
                            day7 = content.getIntValue("sigininDay7Qty");

                    dayCoinCounts[0] = day1;
                    dayCoinCounts[1] = day2;
                    dayCoinCounts[2] = day3;
                    dayCoinCounts[3] = day4;
                    dayCoinCounts[4] = day5;
                    dayCoinCounts[5] = day6;
                    dayCoinCounts[6] = day7;

                    // Copies each day's reward into its row, so row k shows dayCoinCounts[k].
                    for (int k = 0; k < signinBeans.size(); k++) {
                        signinBeans.get(k).setCoinCount(dayCoinCounts[k]);
                    }
                    updateCoinCount();
                } else {
                    h0("签到信息获取失败");
                }
                break;
            case 1039:
                H();
                if (resultOfObject) { //签到成功
                    // The local userInfo is updated from the reply rather than refetched. For
                    // example, coins 120 plus grantCoinQty 10 becomes 130, and the streak becomes
                    // continueSigninDayCount.
                    recordSignDate();
                    confirmButton.setEnabled(false);
                    confirmButton.setText("今日已签到");
                    coinLeftView.setText("完成明日签到科学币 ");

                    JSONObject content = ResponseParser.parseObjectContent(url);
                    int continueSigninDayCount = content.getIntValue("continueSigninDayCount");
                    int grantCoinQty = content.getIntValue("grantCoinQty");

                    // userInfo is non-null here because the 1039 request is only sent after the
                    // null check in the confirm listener.
                    userInfo.flagTodaySign = true;
                    userInfo.coins += grantCoinQty;
                    userInfo.continueSignDayCount = continueSigninDayCount;

                    Y(userInfo);
                    updateCoinCount();
                    updateSignState(continueSigninDayCount);
                } else {
                    h0(url);
                    // Clearing the flag lets the user retry after a failed sign-in.
                    signing = false;
                }
                break;

        }
    }

    /**
     * 记录签到日期
     */
    void recordSignDate() {
        // The date is formatted as yyyy-MM-dd in the device's default time zone, so each calendar
        // day maps to one stored string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        SettingsStore.getInstance().saveSigned(date);
    }

    @Override
    public void onBackPressed() {
        // 防止窗口出现时按返回键
    }
}
