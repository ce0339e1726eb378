/*
 * Drives an SMS-code login screen: the user types a phone number, requests a code, types the code
 * and submits both to UserApi.loginBySms. The first code request goes through a captcha shown by
 * the host LoginActivity, whose pass callback sends the code and sets smsEnabled so later taps
 * send directly. Each sent code starts a 60-second countdown that blocks the send button. Logging
 * in first asks the activity to confirm that the agreement was accepted, and defers submission to
 * the agreement callback when needed. onCreateView builds the views before adding the text
 * watchers, and a fillPhone call made earlier is held in pendingFillAction and replayed once the
 * view exists.
 */
package app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import callback.ResponseCallback;

import app.common.ClearButtonWatcher;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.common.TickCallbackTimer;
import app.storage.SettingsStore;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.XieYiCheckActivity;
import com.am1105.sdkx.application.DemoApplication;

import timer.TimerCallback;

import zuo.biao.library.base.BaseActivity;

public class LoginSmsFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText phoneInput,smsInput;
    private AppCompatButton smsLoginButton;
    private RelativeLayout smsSendLayout;
    private TextView countdownText;
    private View progressBar;
    private Animation loadingAnimation;
    private ImageView clearPhoneButton;
    private ImageView clearSmsButton;
    /**
     * Phone number as last sent with the login request, built by buildFullPhone: the bare digits
     * for +86, otherwise prefixed with the country code.
     */
    String fullPhone;
    /**
     * Starts false, so the first send-button tap shows the captcha instead of sending; it is set
     * true only from the captcha's onPassed callback and is never reset in this class.
     */
    private boolean smsEnabled = false;
    /**
     * Set at the end of onCreateView; fillPhone reads it to decide between filling the field now
     * and storing pendingFillAction.
     */
    private boolean viewCreated = false;
    /**
     * Holds the fillPhone request made before the view existed; a later early call replaces an
     * earlier one, so only the last phone number is applied.
     */
    private Runnable pendingFillAction = null;

    /**
     * Sends a code to the number from buildFullPhone, passing "70" as given. On success a 60 000
     * ms timer ticking every 1000 ms starts, and onFinish restores the send layout.
     */
    private void requestSmsCode(){
        UserApi.sendSmsCodeByType(buildFullPhone(), "70", new ResponseCallback() {
            @Override
            public void onResponse(int code, String result, Boolean isSuccess) {
                if (isSuccess) {
                    showToast(R.string.sms_send);
                    new TickCallbackTimer(60*1000,1000, new TimerCallback() {
                        @Override
                        public void onTick(long var1) {
                            // Integer division drops the remainder, so a tick value of 59 500 is
                            // shown as 59.
                            countdownText.setText(var1/1000+"秒");
                        }
                        @Override
                        public void onFinish() {
                            smsSendLayout.setClickable(true);
                            countdownText.setText("重新获取");
                        }
                    }).start();
                    // Clickability is turned off right after the timer starts, and only the
                    // timer's onFinish turns it back on. No new request can come from this layout
                    // until the countdown ends.
                    smsSendLayout.setClickable(false);
                } else {
                    // On failure the server text is shown and no countdown starts, so the user can
                    // tap again immediately.
                    showMessage(result);
                }
            }
        });
    }

    /**
     * Checks the number against the selected country code before any network call: an invalid
     * number shows a local-format hint for +86 and a general hint otherwise. The SMS code is sent
     * as typed, with no check in this method.
     */
    private void  submitLogin(){
        fullPhone = buildFullPhone();
        String sms = smsInput.getText().toString();
        if ( !CommonUtils.isValidPhone(countryCodeText.getText().toString(),fullPhone ) ) {
            if(countryCodeText.getText().toString().equals("+86")){
                showToast(R.string.phone_not_complete_local);
            }else{
                showToast(R.string.phone_not_complete);
            }

            return;
        }
        // The spinner is shown and animated while the request is in flight; both branches of the
        // callback clear it, so it is hidden after every response.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(loadingAnimation);
        UserApi.loginBySms(fullPhone, sms, new ResponseCallback() {
            @Override
            public void onResponse(int code, String result, Boolean isSuccess) {
                progressBar.clearAnimation();
                progressBar.setVisibility(View.INVISIBLE);
                if (isSuccess) {
                    // The country code is saved only after a successful login, so a failed attempt
                    // leaves the previously stored value in place.
                    SettingsStore.getInstance().setCountryCode(countryCodeText.getText().toString());
                    onLoginSuccess();
                } else {
                    showMessage(result);
                }
            }
        });
    }

    /**
     * When ensureAgreed returns false, the login is left to the onAgreed callback, so it runs
     * after the user accepts.
     */
    private void onLoginClick(){
        ((LoginActivity)getActivity()).hideKeyboard(phoneInput);
        boolean agreed = ((LoginActivity) getActivity()).ensureAgreed(new XieYiCheckActivity.AgreementCallback() {
            @Override
            public void onAgreed() {
                submitLogin();
            }
        });
        // Without this return, a false result would submit once here and then again from onAgreed
        // after the user accepts.
        if (!agreed)
            return;
        submitLogin();
    }

    /**
     * Looks up the views of the layout set in onCreateView, so it must run after that call and
     * before addTextWatchers, which uses phoneInput and smsInput.
     */
    @Override
    public void initViews() {
        super.initViews();
        clearPhoneButton = b(R.id.clearTextBtn1);
        clearSmsButton = b(R.id.clearTextBtn);
        phoneInput = b(R.id.phoneinput);
        progressBar = b(R.id.progressBar);
        smsInput = b(R.id.smsinput);
        countdownText = b(R.id.cutdownText);
        smsLoginButton = d(R.id.smslogin,this);
        smsSendLayout = d(R.id.getSmsBtn,this);
        loadingAnimation = AnimationUtils.loadAnimation(a, R.anim.base_loading_ani);
        // The spinner starts hidden and is only shown while a login request runs.
        progressBar.setVisibility(View.INVISIBLE);
        //设置phone输入框 和短信输入框的清除。
        new ClearButtonWatcher((BaseActivity)getActivity(),phoneInput,clearSmsButton, b(R.id.phoneEditParent));
        new ClearButtonWatcher((BaseActivity)getActivity(),smsInput,clearPhoneButton, b(R.id.smsEditParent));

        ((LoginActivity)getActivity()).initCaptcha(new XieYiCheckActivity.CaptchaListener() {
            @Override
            public void onFailed(int count) {
            }

            // A passed captcha sends the code itself and sets smsEnabled. After that, taps on the
            // send button request codes directly.
            @Override
            public void onPassed(long time) {
                requestSmsCode();
                smsEnabled = true;
            }

        });
    }

    /**
     * Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which is
     * why that branch adds it; the other branch starts the screen through the fragment and then
     * calls the hosting BaseActivity.
     */
    @Override
    void onLoginSuccess() {
        showToast(R.string.login_succeed);
        if(a==null){
            Intent i = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(),true);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DemoApplication.getInstance().startActivity(i);
        }else {
            z(NewFirstActivity.createNotifyIntent(a,true));
            ((BaseActivity) getActivity()).X();
        }

    }

    /**
     * For +86 returns the typed digits alone; for any other code it prepends the code with no
     * separator, e.g. "+44" and "123" give "+44123".
     */
    String buildFullPhone(){
        if (countryCodeText.getText().toString().equals("+86")) {
            return phoneInput.getText().toString();
        } else {
            return countryCodeText.getText().toString() +phoneInput.getText().toString();
        }
    }

    void updateLoginButtonState() {
        // 根据手机号和验证码的非空状态来设置登录按钮的可用性
        String phone = phoneInput.getText().toString();
        String pwd = smsInput.getText().toString();

        // The two conditions are exact opposites, so each call runs exactly one of the two
        // setEnabled branches.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            smsLoginButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
            smsLoginButton.setEnabled(true);
        }

    }

    /**
     * 清除输入框焦点
     */
    public void clearInputFocus() {
        if (phoneInput != null) {
            phoneInput.clearFocus();
        }
        if (smsInput != null) {
            smsInput.clearFocus();
        }
    }

    /**
     * 获取当前输入的手机号
     */
    public String getPhoneText() {
        return phoneInput != null ? phoneInput.getText().toString() : "";
    }

    /**
     * Dereferences both inputs, so it needs initViews to have run first; each call adds new
     * listeners, so calling it twice would register duplicates.
     */
    public void addTextWatchers() {
        // 验证码输入框的文本变化监听
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
                String phone = phoneInput.getText().toString();
                // countdownText follows the phone field: it is disabled while the field is empty
                // and enabled as soon as a character is typed.
                countdownText.setEnabled(!phone.isEmpty());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The SMS field's watcher only refreshes the login button and does not touch
        // countdownText.
        smsInput.addTextChangedListener(textWatcher);
    }

    /**
     * 填充手机号（带视图状态检查）
     */
    public void fillPhone(String phone) {
        // Fills the field only when it is empty and the given number is non-empty, so a number the
        // user already typed is never overwritten. Focus moves to the field only while the
        // keyboard is showing.
        if (viewCreated) {
            if(phoneInput!=null){
                if(TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(phone)){
                    phoneInput.setText(phone);
                }
            }
            if(phoneInput!=null && ((LoginActivity)getActivity()).isKeyboardVisible()){
                ((LoginActivity)getActivity()).focusEditText(phoneInput);
            }
        } else {
            // Before the view exists the same steps are deferred; onCreateView runs this Runnable
            // after initViews, once phoneInput is assigned.
            pendingFillAction = new Runnable() {
                @Override
                public void run() {
                    if(phoneInput!=null){
                        if(TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(phone)){
                            phoneInput.setText(phone);
                        }
                    }
                    if(phoneInput!=null && ((LoginActivity)getActivity()).isKeyboardVisible()){
                        ((LoginActivity)getActivity()).focusEditText(phoneInput);
                    }
                }
            };
        }
    }

    public void onInitData() {

    }


    /**
     * ClickThrottle.isFastClick drops taps that arrive too close together, for both buttons. The
     * send path checks for an empty number, then validity against the country code, and only then
     * chooses between a direct request (after a passed captcha) and showing the captcha.
     */
    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) return;
        int id = v.getId();
        if(id==R.id.getSmsBtn){
            String phone = phoneInput.getText().toString();
            if(TextUtils.isEmpty(phone)){
                showToast(R.string.phone_hint);
            }else {
                if ( !CommonUtils.isValidPhone(countryCodeText.getText().toString(),phone ) ) {
                    if(countryCodeText.getText().toString().equals("+86")){
                        showToast(R.string.phone_not_complete_local);
                    }else{
                        showToast(R.string.phone_not_complete);
                    }
                    return;
                }
                if(smsEnabled){
                    requestSmsCode();
                }else{
                    ((LoginActivity)getActivity()).showCaptcha();
                }
            }
        }else if(id==R.id.smslogin){
            onLoginClick();
        }
    }

    /**
     * The order of steps matters: layout, view lookup, watchers on the found inputs, then
     * viewCreated and the deferred fillPhone. The replay therefore sees phoneInput assigned and
     * its watcher attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        o(R.layout.fragment_login_sms);
        initViews();
        onInitData();
        addTextWatchers();
        viewCreated = true;
        if (pendingFillAction != null) {
            pendingFillAction.run();
        }
        return b;
    }
}
