/*
 * Shows the share-reward introduction screen and fills it from server configuration. onCreate
 * binds the views first, then loadShareConfig sends two requests. The one tagged 1041 returns a
 * list of config entries, and their keys decide which reward lines appear. The one tagged 1042
 * returns a single entry whose value becomes the rule text. Both write the shared ruleHtml field,
 * so whichever response arrives last sets the rule view and the text the rule button passes to
 * ShuomingWindow.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import callback.ResponseCallback;

import app.common.ResponseParser;

import transition.TransitionHelper;

import zuo.biao.library.base.BlurActivity;

public class ShareIntroduceActivity extends BlurActivity {
    public static Intent newIntent(Context context) {
        // The context is cast to Activity, so callers must pass an Activity; any other Context
        // fails with ClassCastException before the Intent is built.
        z = new TransitionHelper().captureBlur((Activity) context, true);
        return new Intent(context, ShareIntroduceActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_introduce);

        // initViews must come before loadShareConfig because both response callbacks call setText
        // on ruleText, which is only assigned in initViews.
        initViews();
        loadShareConfig();
        setupExtra();
    }

    //变量声明
    private TextView ruleText;
    /**
     * Starts as an empty string so the rule window opened before any response still receives a
     * non-null string.
     */
    private String ruleHtml = "";

    //api function
    public void loadShareConfig() {
        ///invitor_registe_commision邀请人注册可获得%s科学币；    invitor_buy_member_commision 全额购买“全站永久会员，邀请人可获得%s科学币；
        //app_share_commision每天前%1$d次分享可获得%2$d科学币；
        e0("");
        // The request code is echoed back to the callback and selects the matching case; a
        // response with any other code is ignored.
        UserApi.getOrderDetail(1041, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean success) {
                switch (requestCode) {
                    case 1041:
                        // Called before the success check, so it runs whether or not the request
                        // succeeded.
                        H();
                        if (success) {
                            // A null result skips the loop and leaves all reward lines as the
                            // layout set them.
                            JSONArray ca = ResponseParser.parseArrayContent(result);
                            if (null != ca) {
                                for (int i = 0; i < ca.size(); i++) {
                                    JSONObject c = ca.getJSONObject(i);
                                    String confKey = c.getString("confKey");
                                    String tempValue = c.getString("value");
                                    int status = c.getInteger("status");
                                    if (confKey.equals("invitor_registe_commision")) {
                                        // Status 10 is the only value that reveals a reward line;
                                        // with any other status the TextView keeps its layout
                                        // visibility.
                                        if (status == 10) {
                                            TextView zhucetext = I(R.id.zhucetext);
                                            zhucetext.setVisibility(View.VISIBLE);
                                            zhucetext.setText(String.format("邀请人注册可获得%s科学币；", tempValue));
                                        }
                                    } else if (confKey.equals("invitor_buy_member_commision")) {
                                        if (status == 10) {
                                            TextView zhongzhitext = I(R.id.zhongzhitext);
                                            zhongzhitext.setVisibility(View.VISIBLE);
                                            zhongzhitext.setText(String.format("全额购买“全站永久会员，邀请人可获得%s科学币；", tempValue));
                                        }
                                    } else if (confKey.equals("app_share_commision_rule_text")) {
                                        // The rule entry is applied whatever its status and
                                        // overwrites ruleHtml, the same field the 1042 response
                                        // writes.
                                        ruleHtml = tempValue;
                                        ruleText.setText(Html.fromHtml(ruleHtml));
                                    } else if (confKey.equals("app_share_commision")) {
                                        // This value is itself JSON: times and coinQty fill the
                                        // two numbered placeholders, so {"times":3,"coinQty":5}
                                        // reads as the first 3 shares each day earning 5 coins.
                                        JSONObject tempObj = JSON.parseObject(tempValue);
                                        if (status == 10) {
                                            TextView sharetext = I(R.id.sharetext);
                                            sharetext.setVisibility(View.VISIBLE);
                                            sharetext.setText(String.format("每天前%1$d次分享可获得%2$d科学币；", tempObj.getIntValue("times"), tempObj.getIntValue("coinQty")));
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        });

        // This response is a single object rather than a list, and its value replaces the rule
        // HTML unconditionally on success.
        UserApi.getOrderStatus(1042, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean success) {
                switch (requestCode) {
                    case 1042:
                        if (success) {
                            JSONObject c = ResponseParser.parseObjectContent(result);
                            String confKey = c.getString("confKey");
                            String value = c.getString("value");
                            ruleHtml = value;
                            ruleText.setText(Html.fromHtml(ruleHtml));
                        }
                        break;
                }
            }
        });
    }

    //ui function
    public void initViews() {

        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        J(R.id.cardView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        J(R.id.ruleBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes ruleHtml as it is at tap time, so tapping before any response opens the
                // window with empty content.
                m0(ShuomingWindow.newIntent(b, "活动规则", ruleHtml), false);
            }
        });

        J(R.id.yaoqingBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a logged-in user the tap does nothing; a null item makes ShareWindow
                // show the user invite page with avatar, name and QR code.
                if (FirstActivity.userInfo != null) {
                    m0(ShareWindow.newIntent(b, null), false);
                }
            }
        });


        ruleText = I(R.id.rule);

    }

    public void setupExtra() {

    }

    @Override
    protected int n0() {
        return R.id.backBtn;
    }
}
