/*
 * Email and password login screen. One watcher on both fields enables the login button only while
 * both have text. Pressing the button passes the agreement check, validates the email format and
 * calls UserApi.loginByPassword, with a spinner shown until the reply. Success opens
 * NewFirstActivity and closes this screen; failure shows the server message. A keyboard listener
 * moves the input block up while the keyboard is open and centres it again when the keyboard
 * closes.
 */
package com.am1105.sdkx.activity.newui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.application.DemoApplication;

import app.common.CommonUtils;
import app.common.ClearButtonWatcher;
import app.common.ClickThrottle;
import app.common.PasswordToggle;

import keyboard.KeyboardHelper;
import keyboard.KeyboardListener;

import zuo.biao.library.base.BaseActivity;

public class MailLoginActivity extends XieYiCheckActivity implements View.OnClickListener {
    public static Intent createIntent(Context context) {
        return new Intent(context, MailLoginActivity.class);
    }

    private ViewGroup inputLayout;
    protected EditText mailInput;
    private EditText psdInput;
    private Button loginBtn;
    private View progressBar;
    private Animation loadingAnim;

    private ImageView clearMailBtn;
    private ImageView clearPsdBtn;
    private ImageView eyeBtn;

    private void login() {
        // Only the email format is checked here; the password is sent as typed.
        String mail = mailInput.getText().toString();
        String psd = psdInput.getText().toString();
        if (!CommonUtils.isValidEmail(mail)) {
            g0(R.string.email_format_error);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startAnimation(loadingAnim);
        // 1003 is the request code. The callback ignores requestCode because it serves only this
        // one call.
        UserApi.loginByPassword(mail, psd, 1003, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, final String msg, final Boolean result) {
                // The spinner is cleared before branching, so it stops on success and on failure
                // alike.
                progressBar.clearAnimation();
                progressBar.setVisibility(View.INVISIBLE);
                if (result) {
                    if (b == null) {
                        // When b is null, the home screen is started from the application context,
                        // which needs FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(), true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DemoApplication.getInstance().startActivity(intent);
                    } else {
                        g0(R.string.login_succeed);
                        Intent intent = NewFirstActivity.createNotifyIntent(b, true);
                        j0(intent);
                        ((BaseActivity) O()).X();
                    }
                    finish();
                } else {
                    h0(msg);
                }
            }
        });
    }

    void updateLoginButtonState() {
        String mailStr = mailInput.getText().toString();
        String psdStr = psdInput.getText().toString();
        if (TextUtils.isEmpty(mailStr) || TextUtils.isEmpty(psdStr)) {
            loginBtn.setEnabled(false);
        }
        if (!TextUtils.isEmpty(mailStr) && !TextUtils.isEmpty(psdStr)) {
            loginBtn.setEnabled(true);
        }
    }

    public void initInputListeners() {
        // 监听键盘弹起隐藏，重设布局的top值
        KeyboardHelper.attach(O(), new KeyboardListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                // The cast requires inputLayout to sit inside a RelativeLayout; any other parent
                // throws ClassCastException here.
                RelativeLayout.LayoutParams layoutParams
                        = (RelativeLayout.LayoutParams) inputLayout.getLayoutParams();
                if (isOpen) {
                    layoutParams.topMargin = (int) getResources().getDimension(R.dimen.login_input_margin_top);
                    // Centring would ignore the top margin, so the rule is removed while the
                    // keyboard is open.
                    layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    Q(getWindow());
                    // Both fields lose focus once the keyboard closes.
                    mailInput.clearFocus();
                    psdInput.clearFocus();
                }
                // Setting the params again makes the layout pick up the changed margin and rules.
                inputLayout.setLayoutParams(layoutParams);
            }
        });
        //监听输入变化更新登录按钮状态
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires for edits in either field, since the same watcher is added to both.
                updateLoginButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mailInput.addTextChangedListener(textWatcher);
        psdInput.addTextChangedListener(textWatcher);

        // Runs 500 ms after setup. It focuses the email field and puts the cursor at the trimmed
        // text length, so for "ab  " (length 4) the cursor lands at 2.
        psdInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                mailInput.requestFocus();
                mailInput.setSelection(mailInput.getText().toString().trim().length());
                showKeyboardAction(mailInput);
            }
        }, 500);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_login);


        // initView must run before initInputListeners, whose listeners use the fields initView
        // assigns.
        initView();
        initData();
        initInputListeners();

    }

    public void initData() {
    }

    public void initView() {
        initViews();
        J(R.id.closebtn, this);
        J(R.id.forgetpsd_btn, this);
        inputLayout = I(R.id.keybordChangeLayout);
        mailInput = I(R.id.mailinput);
        psdInput = I(R.id.psdinput);
        loginBtn = J(R.id.loginBtn, this);
        progressBar = I(R.id.progressBar);
        clearMailBtn = I(R.id.clearTextBtn);
        clearPsdBtn = I(R.id.clearTextBtn1);
        // Hidden until login starts; INVISIBLE keeps its layout space, so nothing shifts when it
        // appears.
        progressBar.setVisibility(View.INVISIBLE);
        // Each watcher links a clear button to its field and parent view; the watcher instances
        // are not kept in fields.
        new ClearButtonWatcher(b, mailInput, clearMailBtn,
                I(R.id.mailEditParent));
        new ClearButtonWatcher(b, psdInput, clearPsdBtn,
                I(R.id.psdEditParent));
        // Loaded here so that login can start it on the spinner.
        loadingAnim = AnimationUtils.loadAnimation(b, R.anim.base_loading_ani);
        eyeBtn = I(R.id.eyeBtn1);
        new PasswordToggle(this, psdInput, eyeBtn);
    }

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.closebtn:
                finish();
                break;
            case R.id.loginBtn:

                // As on the other login screen, login runs now when ensureAgreed returns true, and
                // otherwise later from onAgreed.
                if (!ensureAgreed(new XieYiCheckActivity.AgreementCallback() {
                    @Override
                    public void onAgreed() {
                        login();
                    }
                })) return;
                login();
                break;
            case R.id.forgetpsd_btn:
                // Opens MailFindPsdActivity, the mail password-recovery screen.
                Intent intent = new Intent(O(), MailFindPsdActivity.class);
                j0(intent);
                break;
            default:
                break;
        }
    }
}
