/*
 * Runs a login screen with two layouts chosen by the bindPage extra: password and SMS tabs backed
 * by two fragments, or a phone-binding page. Static helpers build intents for LoginTypeActivity or
 * ReLoginActivity, depending on whether SettingsStore holds user info. On the binding page the SMS
 * button validates the number and calls showCaptcha, or calls checkPhoneBound once bindMode is
 * set; checkPhoneBound queries UserApi, then sendSmsCode starts a 60-second countdown. The confirm
 * button runs bindPhone, which repeats the query and hands the phone and code to the listener
 * fragment or back as the activity result.
 */
package com.am1105.sdkx.activity.loginabout;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.BannerWebActivity;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.PickActivity1;
import com.am1105.sdkx.activity.newui.ReLoginActivity;
import com.am1105.sdkx.activity.newui.XieYiCheckActivity;

import keyboard.KeyboardHelper;
import keyboard.KeyboardListener;

import app.ui.BaseLoginFragment;
import app.ui.LoginPsdFragment;
import app.ui.LoginSmsFragment;

import timer.TimerCallback;

import app.storage.SettingsStore;

import app.common.ClearButtonWatcher;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.ResponseParser;
import app.common.TickCallbackTimer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import zuo.biao.library.base.BaseActivity;

/**
 * Uses the inherited initCaptcha, showCaptcha and focusEditTextDelayed. As the click listener it
 * handles the country-code view and both login tabs.
 */
public class LoginActivity extends XieYiCheckActivity implements View.OnClickListener {
    private ImageView clearPhoneBtn;
    private ImageView clearSmsBtn;
    private TextView psdLoginTab;
    private TextView smsLoginTab;
    private View psdLine;
    private View smsLine;
    /**
     * Created only off the bind page, so both stay null there; the keyboard listener null-checks
     * them for that reason.
     */
    private LoginPsdFragment passwordFragment;
    private LoginSmsFragment smsFragment;

    // Fragment相关变量
    private FragmentTransaction fragmentTransaction;
    /**
     * Fragment now shown in nav_host_fragment; it is null before the first switchTab, so that call
     * hides nothing.
     */
    private Fragment currentFragment;
    private boolean keyboardVisible;

    /**
     * startLoginWithCode stores the caller's code here and startLoginWithMessage resets it to -1,
     * so a plain login never carries an earlier code forward.
     */
    public static int pendingRequestCode = -1;
    public static Intent getLoginIntent(Context context){
        return getLoginIntent(context,false);
    }
    /**
     * With no stored user info the intent targets LoginTypeActivity, otherwise ReLoginActivity;
     * refreshFlag travels as an extra either way.
     */
    public static Intent getLoginIntent(Context context,boolean refreshFlag){
        if(SettingsStore.getInstance().getUserInfo()==null){
            return new Intent(context, LoginTypeActivity.class).putExtra("refreshFlag",refreshFlag);
        }
        return new Intent(context, ReLoginActivity.class).putExtra("refreshFlag",refreshFlag);
    }
    /**
     * A bindPage value of true makes initData show the phone-binding layout instead of the login
     * tabs.
     */
    public static Intent getBindIntent(Context context,boolean thirdPartPhonePage){
        return new Intent(context, LoginActivity.class).putExtra("bindPage",thirdPartPhonePage);
    }
    /**
     * Becomes true only after the agreement callback fires on the bind page. From then on, SMS
     * taps check binding directly instead of going through showCaptcha.
     */
    private boolean bindMode = false;
    /**
     * When true, codes are requested with type "30" instead of "70", and numbers flagged as
     * registered are rejected as well as bound ones.
     */
    private boolean isEmailType() {
        return getIntent().getBooleanExtra("emailType", false);
    }
    public static void startLogin(BaseActivity activity){
        startLoginWithMessage(activity, "请先登录");
    }
    public static void startLoginWithMessage(BaseActivity activity, String requestMsg){
        pendingRequestCode = -1;
        activity.h0(requestMsg);
        activity.j0(getLoginIntent(activity));
    }
    public static void startLoginWithCode(BaseActivity activity,int requestCode){
        activity.h0("请先登录");
        pendingRequestCode = requestCode;
        activity.j0(getLoginIntent(activity));
    }


    /**
     * Must run after setContentView. initData and initListeners later dereference the views
     * assigned here, so onCreate runs this first through initView.
     */
    private void bindViews() {
        initViews();
        clearPhoneBtn = I(R.id.clearTextBtn);
        clearSmsBtn = I(R.id.clearTextBtn1);
        psdLine = I(R.id.psdLine);
        smsLine = I(R.id.smsLine);

        smsLoginTab = J(R.id.smsLoginBtn,this);
        psdLoginTab = J(R.id.psdLoginBtn,this);

        progressBar = I(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        countryCodeView = J(R.id.quhaoSelect,this);
        
        // On the jdf channel the arrow is hidden and onClick ignores taps on the code, so the
        // country code stays as it is.
        if("jdf".equals(CommonUtils.getChannelName())){
            I(R.id.quhaoDownArrow).setVisibility(View.GONE);
            
        }else{
            I(R.id.quhaoDownArrow).setVisibility(View.VISIBLE);
            
        }
        J(R.id.closebtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        onePage = I(R.id.onePage);
        thirdPartPhoneLayout = I(R.id.thirdPartPhoneLayout);
        thirdPartPhonePage = I(R.id.thirdPartPhonePage);
        confirmButton = J(R.id.querenbtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        phoneInput = I(R.id.phoneinput);
        smsInput = I(R.id.smsinput);
        countdownText = I(R.id.cutdownText);
        smsButton = J(R.id.getSmsBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as fast are dropped before any validation.
                if(ClickThrottle.isFastClick()){
                    return ;
                }
                String phoneNumber = phoneInput.getText().toString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    g0(R.string.phone_hint);
                    return;
                }
                // Validation uses the code shown in countryCodeView, so changing the country
                // changes which numbers pass; +86 gets its own message.
                if(!CommonUtils.isValidPhone(countryCodeView.getText().toString(),phoneNumber)) {
                    if(countryCodeView.getText().toString().equals("+86")){
                        g0(R.string.phone_not_complete_local);
                    }else{
                        g0(R.string.phone_not_complete);
                    }
                    return;
                }
                if(bindMode){
                    checkPhoneBound(getFullPhone());
                }else {
                    showCaptcha();
                }
            }
        });
        // Shared by checkPhoneBound and bindPhone to animate progressBar while a request runs.
        loadingAnimation = AnimationUtils.loadAnimation(b, R.anim.base_loading_ani);
        
        new ClearButtonWatcher(b, phoneInput, clearPhoneBtn, I(R.id.phoneEditParent));
        new ClearButtonWatcher(b, smsInput, clearSmsBtn, I(R.id.smsEditParent));
    }

    /**
     * Styles the chosen tab, then shows its fragment, adding it on first use and hiding the
     * previous one. It also copies the phone number from the other fragment so the number survives
     * a switch. For example, the first call from initData with true adds passwordFragment, hides
     * nothing and fills it from smsFragment.
     */
    private void switchTab(boolean isPsd) {
        psdLoginTab.setTypeface(null, isPsd ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        smsLoginTab.setTypeface(null, isPsd ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        psdLine.setVisibility(isPsd ? View.VISIBLE : View.GONE);
        smsLine.setVisibility(isPsd ? View.GONE : View.VISIBLE);

        // 切换Fragment
        Fragment targetFragment = isPsd ? passwordFragment : smsFragment;
        // A repeated tap still restyles the tabs above but skips the transaction and the phone
        // copy.
        if (targetFragment == currentFragment) {
            return;
        }

        fragmentTransaction = e.beginTransaction();

        // Each fragment is added once and then only shown or hidden, so it is attached to
        // nav_host_fragment a single time and keeps its state while hidden.
        if (!targetFragment.isAdded()) {
            fragmentTransaction.add(R.id.nav_host_fragment, targetFragment);
        } else {
            fragmentTransaction.show(targetFragment);
        }

        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        currentFragment = targetFragment;
        fragmentTransaction.commit();

        if(isPsd){
            passwordFragment.fillPhone(smsFragment.getPhoneText());
        }else{
            smsFragment.fillPhone(passwordFragment.getPhone());
        }



    }


    /**
     * Requests a code for the given number. Success shows a notice, starts a 60000 ms countdown
     * that ticks every 1000 ms and disables the button; failure shows the server message.
     */
    private void sendSmsCode(String phoneNumber) {

        UserApi.sendSmsCodeByType(phoneNumber, isEmailType() ? "30" : "70", new ResponseCallback() {
            @Override
            public void onResponse(int type, String msg, Boolean state) {
                if (state) {
                    g0(R.string.sms_send);
                    new TickCallbackTimer(60000L, 1000L, new TimerCallback() {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Integer division drops the remainder, e.g. 59400 ms left shows 59秒.
                            countdownText.setText(millisUntilFinished / 1000 + "秒");
                        }

                        @Override
                        public void onFinish() {
                            smsButton.setClickable(true);
                            countdownText.setText("重新获取");
                        }
                    }).start();
                    // onFinish is the only place that makes the button clickable again, so no
                    // second request can start during the countdown.
                    smsButton.setClickable(false);
                } else {
                    h0(msg);
                }
            }
        });
    }

    // 根据软键盘显示状态调整布局边距
    private void adjustLayoutMargin(ViewGroup layout, boolean keyboardVisible) {
        // Precondition: the layout's parent is a RelativeLayout, since its params are cast to
        // RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        if (keyboardVisible) {
            params.topMargin = (int) getResources().getDimension(R.dimen.login_input_margin_top);
            params.removeRule(RelativeLayout.CENTER_VERTICAL); // 移除居中规则
        } else {
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_VERTICAL); // 恢复居中
        }
        layout.setLayoutParams(params);
    }

    /**
     * Both branches need RESULT_OK and non-null data. Request code 111 matches the PickActivity1
     * launch in onClick, and the returned country JSON sets the code with a leading plus, e.g.
     * code 44 shows as +44.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            if(requestCode== 1020){
                g0(R.string.login_succeed);

                j0(NewFirstActivity.createNotifyIntent(b, true));
                ((BaseActivity) O()).X();
            }
            if (requestCode == 111) {
                com.sahooz.library.countrypicker.Country country = com.sahooz
                        .library.countrypicker.Country.fromJson(data.getStringExtra("country"));
                countryCodeView.setText("+" + country.code);
            } 
        }
    }

    /**
     * Checks the number with UserApi before sending a code, showing progressBar until a matching
     * response arrives. A number flagged bound, or flagged registered when emailType is set, stops
     * with a message. A failed request, a null parse result or absent flags all fall through to
     * sendSmsCode.
     */
    private void checkPhoneBound(String phoneNumber) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(loadingAnimation);
        UserApi.sendSmsVerification(phoneNumber, 1027, new ResponseCallback() {
            @Override
            public void onResponse(int type, String content, Boolean state) {
                // Only responses tagged with the 1027 passed above are handled.
                if (type != 1027) {
                    return;
                }
                progressBar.clearAnimation();
                progressBar.setVisibility(View.INVISIBLE);
                if (state) {
                    JSONObject obj = ResponseParser.parseObjectContent(content);
                    if (obj != null){
                        if(obj.containsKey("flagBinded")) {
                            boolean hasBinded = obj.getBooleanValue("flagBinded");
                            if (hasBinded) {
                                h0("该手机号已经绑定");
                                return;
                            }
                        }
                        if(isEmailType() && obj.containsKey("flagRegisted")){
                            boolean hasRegisted = obj.getBooleanValue("flagRegisted");
                            if (hasRegisted) {
                                h0("该手机号已经注册过了");
                                return;
                            }
                        }
                    }
                }
                sendSmsCode(phoneNumber);
            }
        });
    }

    /**
     * +86 numbers are returned bare and any other code is prefixed, e.g. +44 with 7700 gives
     * +447700.
     */
    String getFullPhone(){
        String countryCode = countryCodeView.getText().toString();
        String phoneNumber  = countryCode.equals("+86") ? phoneInput.getText().toString() : countryCode +phoneInput.getText().toString();
        return phoneNumber;
    }
    /**
     * Reruns the binding query on confirm. When flagBinded is present and neither flag blocks, it
     * saves the country code and delivers the phone and code either to listener or as RESULT_OK
     * extras phone and sms before finishing. Unlike checkPhoneBound, a failed request or a
     * response without flagBinded ends here with 绑定失败.
     */
    void bindPhone() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(loadingAnimation);
        UserApi.sendSmsVerification(getFullPhone(), 1027, new ResponseCallback() {
            @Override
            public void onResponse(int type, String content, Boolean state) {
                if (type != 1027) {
                    return;
                }
                if (state) {
                    JSONObject obj = ResponseParser.parseObjectContent(content);

                    if (obj != null&&obj.containsKey("flagBinded")) {
                        boolean hasBinded = obj.getBooleanValue("flagBinded");
                        if (hasBinded) {
                            progressBar.clearAnimation();
                            progressBar.setVisibility(View.INVISIBLE);
                            h0("该手机号已经绑定");
                            return;
                        }
                        if(isEmailType() && obj.containsKey("flagRegisted")){
                            boolean hasRegisted = obj.getBooleanValue("flagRegisted");
                            if (hasRegisted) {
                                progressBar.clearAnimation();
                                progressBar.setVisibility(View.INVISIBLE);
                                h0("该手机号已经注册过了");
                                return;
                            }
                        }

                        // Stored only after both flags pass, so a rejected number never changes
                        // the saved country code.
                        SettingsStore.getInstance().setCountryCode(countryCodeView.getText().toString());
                        // initData passes null to resetWithListener, so the bind page takes the
                        // result-and-finish branch.
                        if(listener!=null){
                            listener.onPhoneBound(getFullPhone(),smsInput.getText().toString());
                        }else {
                            Intent intent = new Intent();
                            intent.putExtra("phone", getFullPhone());
                            intent.putExtra("sms", smsInput.getText().toString());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }else{
                        progressBar.clearAnimation();
                        progressBar.setVisibility(View.INVISIBLE);
                        h0("绑定失败");
                        return;
                    }

                } else {
                    progressBar.clearAnimation();
                    progressBar.setVisibility(View.INVISIBLE);
                    h0("绑定失败");
                    return;
                }
            }
        });
    }



    /**
     * Assigned in bindViews; every view here is null until it runs.
     */
    private RelativeLayout smsButton;
    private ViewGroup onePage;
    private ViewGroup thirdPartPhoneLayout;
    private RelativeLayout thirdPartPhonePage;
    private EditText phoneInput;
    private EditText smsInput;
    private TextView countdownText;
    private AppCompatButton confirmButton;
    private View progressBar;
    private Animation loadingAnimation;
    private TextView countryCodeView;

    /**
     * Enabled only when both fields hold text, e.g. a phone with an empty code leaves it disabled.
     * Both text watchers call this on every change.
     */
    void updateConfirmButton() {
        String phone = phoneInput.getText().toString();
        String sms = smsInput.getText().toString();

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(sms)) {
            confirmButton.setEnabled(false);
        }
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(sms)){
            confirmButton.setEnabled(true);
        }
    }

    /**
     * Last visibility reported by the KeyboardHelper listener; false before any report.
     */
    public boolean isKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        b0(false);

        // Order matters: views come first, then initData, which reads the intent and uses
        // phoneInput, then the listeners that attach to the inputs.
        initView();
        initData();
        initListeners();
    }

    public void initData() {
        // Loads the country list in Simplified Chinese; IO or JSON errors are only logged, and
        // setup continues.
        try {
            com.sahooz.library.countrypicker.Country.load(this, com.sahooz.library.countrypicker.Language.SIMPLIFIED_CHINESE);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Binding layout with no listener, so a successful bindPhone returns its result and
        // finishes.
        if(getIntent().getBooleanExtra("bindPage", false)){
            resetWithListener(null);
            focusEditTextDelayed(phoneInput);
            // On the bind page, onPassed starts the binding check and sets bindMode. onFailed is
            // ignored.
            initCaptcha(new CaptchaListener() {
                @Override
                public void onFailed(int count) {

                }

                @Override
                public void onPassed(long times) {
                    checkPhoneBound(getFullPhone());
                    bindMode = true;
                }
            });

        }else {
            List<Fragment> fragmentList = new ArrayList<>();
            passwordFragment = new LoginPsdFragment();
            smsFragment = new LoginSmsFragment();

            passwordFragment.setHost(this);
            smsFragment.setHost(this);

            fragmentList.add(passwordFragment);
            fragmentList.add(smsFragment);
            // Starts on the password tab; this first switchTab adds passwordFragment.
            switchTab(true);

        }
        if(getIntent().getBooleanExtra("refreshFlag",false)) {
            ((BaseActivity) O()).X();
        }



    }

    public void initListeners() {
        // Each change moves both layouts between centered and top-pinned. On hide, input focus is
        // cleared here and in whichever fragments exist.
        KeyboardHelper.attach(O(), new KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                keyboardVisible = isVisible;

                adjustLayoutMargin(onePage, isVisible);
                adjustLayoutMargin(thirdPartPhoneLayout, isVisible);

                if (!isVisible) {
                    Q(getWindow());
                    G(getWindow());
                    phoneInput.clearFocus();
                    smsInput.clearFocus();
                    
                    if (passwordFragment != null) {
                        passwordFragment.onKeyboardHidden();
                    }
                    if (smsFragment != null) {
                        smsFragment.clearInputFocus();
                    }
                }
            }
        });


        // Add TextWatcher for real-time button state update
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        };
        // Besides updating the confirm state, this enables countdownText only while a phone number
        // is typed; smsInput gets the shared watcher, which only updates confirm.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton();
                String phoneNumber = phoneInput.getText().toString();
                countdownText.setEnabled(!phoneNumber.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        smsInput.addTextChangedListener(textWatcher);
    }

    public void initView() {
        bindViews();
    }

    /**
     * Every finish call, including bindPhone's result path and the close button, clears
     * BannerWebActivity.loginPending first.
     */
    @Override
    public void finish() {
        BannerWebActivity.loginPending = false;
        super.finish();
    }



    /**
     * Fragment that bindPhone notifies on success; null means the result goes back through
     * setResult.
     */
    BaseLoginFragment listener;
    /**
     * Switches to the binding page with empty inputs and a disabled confirm button; bindViews must
     * have run first.
     */
    public void resetWithListener(BaseLoginFragment l){
        listener = l;
        phoneInput.setText("");
        smsInput.setText("");
        confirmButton.setEnabled(false);
        onePage.setVisibility(View.GONE);
        thirdPartPhonePage.setVisibility(View.VISIBLE);
    }

    /**
     * Country taps open PickActivity1 with request code 111 except on the jdf channel; the two
     * tabs call switchTab.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.quhaoSelect) {
            if(!"jdf".equals(CommonUtils.getChannelName())) {
                k0(new Intent(O(), PickActivity1.class), 111);
            }
        } else if (viewId == R.id.psdLoginBtn) {
            switchTab(true);
        } else if (viewId == R.id.smsLoginBtn) {
           switchTab(false);
        }
    }
}
