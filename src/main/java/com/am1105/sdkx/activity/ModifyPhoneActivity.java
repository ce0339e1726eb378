/*
 * Runs a phone-number change as a series of layouts that become visible one after another. The
 * user's record arrives in the intent, and sending a code to the current number reveals the
 * old-number verification layout. A six-digit code typed there is sent as action 1035, and a
 * positive reply in onResponse reveals the new-number layout. The new number is screened with
 * action 1027 before its own code is sent. The confirm button submits the new number and its code
 * as action 1036, and a successful reply stores the new number in userInfo and passes it to Y.
 * findViews must run before showCurrentPhone and setListeners, because both read the fields it
 * fills.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

import timer.SmsCountdownTimer;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.observer.UserInfoBean;

/**
 * Two-step phone change. The old number is checked with an SMS code (action 1035). Then the new
 * number gets its own code, and the change is confirmed (action 1036). Both results come back
 * through onResponse.
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener, ResponseCallback {

    /**
     * oldYzmEdit takes the code sent to the current number; phoneInput and smsInput take the new
     * number and its code.
     */
    private EditText oldYzmEdit, phoneInput, smsInput;
    private UserInfoBean userInfo;
    private AppCompatButton confirmButton, oldPhoneSmsButton, newPhoneSmsButton;
    /**
     * Both timers are built in setListeners. When onCreate returns early without user info they
     * stay null, but no click listeners are registered then either, so onClick never reaches them.
     */
    private SmsCountdownTimer oldPhoneSmsTimer, newPhoneSmsTimer;
    private LinearLayout verifyOldPhoneLayout, changeNewPhoneLayout;

    /**
     * The user record must go in as a serializable extra under USER_DATA_KEY; without it onCreate
     * stops after wiring the back button.
     */
    public static Intent newIntent(Context context, UserInfoBean userInfoBean) {
        return new Intent(context, ModifyPhoneActivity.class).putExtra(AppConstants.USER_DATA_KEY, userInfoBean);
    }

    @Override
    public void onClick(View v) {
        // getSmsBtn and getSmsBtn_1 both send a code to the current number through the same timer.
        // Only getSmsBtn passes a callback, so only a successful first send changes layout
        // visibility.
        switch (v.getId()) {
            case R.id.backBtn_1:
            case R.id.backBtn_2:
                finish();
                break;
            case R.id.confirmBtn:
                // No emptiness check is repeated here; the button is enabled only while both
                // fields are non-empty, as set by updateConfirmButtonState.
                String phone = phoneInput.getText().toString();
                String sms = smsInput.getText().toString();
                //修改手机号
                e0("");
                // The reply comes back to this activity's onResponse under action 1036.
                UserApi.checkPhoneSmsCode(phone, sms, 1036, this);
                break;

            case R.id.getSmsBtn:
                oldPhoneSmsTimer.sendSmsCode(30, userInfo.telphone, new ResponseCallback() {
                    @Override
                    public void onResponse(int action, String resultJson, Boolean success) {
                        if (success) {
                            verifyOldPhoneLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
                break;
            case R.id.getSmsBtn_1:
                oldPhoneSmsTimer.sendSmsCode(30, userInfo.telphone, null);
                break;
            case R.id.getSmsBtn_2:
                String newPhone = phoneInput.getText().toString();
                // An empty field gets the hint message. A non-empty value that
                // CommonUtils.isNotEmpty rejects gets the incomplete-number message. Either case
                // returns before any request is made.
                if (TextUtils.isEmpty(newPhone)) {
                    g0(R.string.phone_hint);
                    return;
                }
                if (!CommonUtils.isNotEmpty(newPhone)) {
                    g0(R.string.phone_not_complete);
                    return;
                }
                checkPhoneAvailable(newPhone);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // If the extra is missing, views are never looked up and only backBtn has a listener.
        userInfo = (UserInfoBean) getIntent().getSerializableExtra(AppConstants.USER_DATA_KEY);
        if (userInfo == null) {
            return;
        }
        findViews();
        showCurrentPhone();
        setListeners();
    }

    /**
     * The two conditions are complements, so exactly one applies on each call. For example, a
     * filled phone with an empty code disables the button.
     */
    void updateConfirmButtonState() {

        String phone = phoneInput.getText().toString();
        String sms = smsInput.getText().toString();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            confirmButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(sms)) {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public void onResponse(int action, String resultJson, Boolean success) {
        // 1035 comes from the old-code watcher and 1036 from the confirm button. Action 1027 is
        // handled by its own callback in checkPhoneAvailable and never arrives here.
        switch (action) {
            case 1035:
                H();
                if (success) {
                    // The new-number layout opens only when the call succeeded, the JSON parses,
                    // message equals "OK" and the boolean content is true. The early return skips
                    // the failure text, and every other path reaches it.
                    JSONObject responseResult = JSON.parseObject(resultJson);
                    if (responseResult != null) {
                        if ("OK".equals(responseResult.getString("message"))) {
                            if (ResponseParser.parseBooleanContent(resultJson)) {
                                changeNewPhoneLayout.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                    }
                    h0("验证失败");
                } else {
                    h0("验证失败");
                }
                break;
            case 1036:
                H();
                if (success) {
                    if (ResponseParser.parseBooleanContent(resultJson)) {
                        // The stored number is read from phoneInput when the reply arrives, not
                        // when the request was sent.
                        userInfo.telphone = phoneInput.getText().toString();
                        Y(userInfo);
                        h0("修改手机号成功");
                        finish();
                    } else {
                        h0("修改失败");
                    }
                } else {
                    // On a failed call the raw resultJson is passed to h0 in place of a fixed
                    // text.
                    h0(resultJson);
                }
                break;
        }

    }

    /**
     * Both text views show the current number. If there is none, there is nothing to verify, so
     * the new-number layout is shown at once.
     */
    public void showCurrentPhone() {
        ((TextView) I(R.id.phoneText)).setText(userInfo.telphone);
        ((TextView) I(R.id.phoneText_1)).setText(userInfo.telphone);
        if (TextUtils.isEmpty(userInfo.telphone)) {
            changeNewPhoneLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListeners() {
        // getSmsBtn is registered without keeping a reference. The old-phone timer is built on
        // getSmsBtn_1 alone, yet it also serves getSmsBtn clicks.
        J(R.id.getSmsBtn, this);
        oldPhoneSmsButton = J(R.id.getSmsBtn_1, this);
        newPhoneSmsButton = J(R.id.getSmsBtn_2, this);
        J(R.id.backBtn_1, this);
        J(R.id.backBtn_2, this);
        confirmButton = J(R.id.confirmBtn, this);
        oldPhoneSmsTimer = new SmsCountdownTimer(b, oldPhoneSmsButton, oldPhoneSmsButton);

        // verify the old phone's code as soon as all 6 digits are entered
        oldYzmEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String s1 = s.toString();
                // The check fires on every change that leaves exactly six characters. Deleting one
                // digit and typing another sends a new 1035 request.
                if (s1.length() == 6) {
                    e0("");
                    UserApi.loginBySmsCode(userInfo.telphone, s1, 1035, ModifyPhoneActivity.this);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // One watcher is shared by both new-number fields, so editing either one re-evaluates the
        // confirm button.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        phoneInput.addTextChangedListener(textWatcher);
        smsInput.addTextChangedListener(textWatcher);
        newPhoneSmsTimer = new SmsCountdownTimer(b, newPhoneSmsButton, newPhoneSmsButton);
    }

    public void findViews() {
        verifyOldPhoneLayout = I(R.id.VerifyOldPhoneLayout);
        changeNewPhoneLayout = I(R.id.ChangeNewPhoneLayout);
        oldYzmEdit = I(R.id.oldYzmInput);
        phoneInput = I(R.id.phoneinput);
        smsInput = I(R.id.smsinput);
    }

    /**
     * Only a reply that reports flagBinded or flagRegisted as true blocks the code; bound is
     * checked first. A failed call or missing content still sends the code to the new number.
     */
    private void checkPhoneAvailable(String phone) {
        e0("");
        UserApi.sendSmsVerification(phone, 1027, new ResponseCallback() {
            @Override
            public void onResponse(int action, String resultJson, Boolean success) {
                // Replies under any other action are ignored.
                if (action != 1027) {
                    return;
                }
                H();
                if (success) {
                    JSONObject phoneInfo = ResponseParser.parseObjectContent(resultJson);
                    if (phoneInfo != null) {
                        if (phoneInfo.containsKey("flagBinded") && phoneInfo.getBooleanValue("flagBinded")) {
                            h0("该手机号已经绑定");
                        } else if (phoneInfo.containsKey("flagRegisted") && phoneInfo.getBooleanValue("flagRegisted")) {
                            h0("该手机号已经被注册");
                        } else {
                            newPhoneSmsTimer.sendSmsCode(30, phone, null);
                        }
                    } else {
                        newPhoneSmsTimer.sendSmsCode(30, phone, null);
                    }
                } else {
                    newPhoneSmsTimer.sendSmsCode(30, phone, null);
                }
            }
        });
    }
}
