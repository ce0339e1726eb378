/*
 * Password login screen. It checks the phone number against the selected country code and sends
 * the login request under code 1003. On success it stores the account and opens the main screen.
 * The fragment is its own network callback, so the reply arrives in onResponse. onCreateView runs
 * initView, then fillSavedAccount, then initTextWatchers. The watchers keep the login button
 * enabled only while both fields have text, and shortening the phone number empties the password.
 * Whether the password is remembered depends only on the visibility of the savePsdImage check
 * mark.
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

import androidx.appcompat.widget.AppCompatButton;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.FindPsdActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.loginabout.RegistActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.XieYiCheckActivity;
import com.am1105.sdkx.application.DemoApplication;

import app.common.ClearButtonWatcher;
import app.common.ClickThrottle;
import app.common.CommonUtils;
import app.storage.SettingsStore;

import zuo.biao.library.base.BaseActivity;

public class LoginPsdFragment extends BaseLoginFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText psdInput;
    private AppCompatButton loginButton;
    private ImageView savePsdImage;
    private ImageView eyeButton;
    private ImageView clearPhoneButton;
    private ImageView clearPsdButton;
    private Animation loadingAnim;
    private View progressBar;
    private View phoneParent;
    /**
     * Phone length at the previous text change; comparing against it tells deletions from
     * insertions.
     */
    private int lastPhoneLength;

    private void attemptLogin() {
        // Rapid repeated taps return here before the keyboard or agreement check is touched.
        if (ClickThrottle.isFastClick()) return;
        ((LoginActivity) getActivity()).hideKeyboard(phoneInput);
        // If the agreement is not yet accepted, ensureAgreed returns false and login waits for
        // onAgreed. Otherwise doLogin runs at once, so each path calls it exactly once.
        if (!((LoginActivity) getActivity()).ensureAgreed(new XieYiCheckActivity.AgreementCallback() {
            @Override
            public void onAgreed() {
                LoginPsdFragment.this.doLogin();
            }
        })) {
            return;
        }
        doLogin();
    }

    private void doLogin() {
        String phone = phoneInput.getText().toString();
        String password = psdInput.getText().toString();
        // Only the phone is validated here; the password is known to be non-empty because
        // updateLoginButton enables the button only then. The +86 code selects a separate message
        // for local numbers.
        if (!CommonUtils.isValidPhone(countryCodeText.getText().toString(), phone)) {
            if (countryCodeText.getText().toString().equals("+86")) {
                x(R.string.phone_not_complete_local);
            } else {
                x(R.string.phone_not_complete);
            }
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.startAnimation(loadingAnim);
            // Sends the combined number from getFullPhone rather than the raw field. Code 1003 is
            // what onResponse matches on.
            UserApi.loginByPassword(getFullPhone(), password, 1003, this);
        }
    }

    @Override
    public void initView() {
        super.initView();
        d(R.id.forgetpsd_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPsdFragment.this.z(new Intent(LoginPsdFragment.this.getActivity(), FindPsdActivity.class));
            }
        });
        d(R.id.regist, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginPsdFragment.this.z(new Intent(LoginPsdFragment.this.getActivity(), RegistActivity.class));
            }
        });
        phoneParent = b(R.id.phoneEditParent);
        phoneInput = b(R.id.phoneinput);
        clearPhoneButton = b(R.id.clearTextBtn);
        clearPsdButton = b(R.id.clearTextBtn1);
        progressBar = b(R.id.progressBar);
        psdInput = b(R.id.psdinput);
        savePsdImage = b(R.id.savePsd);
        loginButton = d(R.id.loginBtn, this);
        d(R.id.savePsdBtn, this);
        eyeButton = d(R.id.eyeBtn, this);
        loadingAnim = AnimationUtils.loadAnimation(a, R.anim.base_loading_ani);
        // The spinner starts hidden and is shown only while a login request is pending.
        progressBar.setVisibility(View.INVISIBLE);
        new ClearButtonWatcher((BaseActivity) getActivity(), phoneInput, clearPhoneButton, phoneParent);
        new ClearButtonWatcher((BaseActivity) getActivity(), psdInput, clearPsdButton, b(R.id.psdEditParent));
    }

    @Override
    void onLoginSuccess() {
        // When the field a is null, the activity is started from the application context. Android
        // allows that only with FLAG_ACTIVITY_NEW_TASK.
        if (a == null) {
            Intent intent = NewFirstActivity.createNotifyIntent(DemoApplication.getInstance(), true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            DemoApplication.getInstance().startActivity(intent);
        } else {
            x(R.string.login_succeed);
            z(NewFirstActivity.createNotifyIntent(a, true));
            ((BaseActivity) getActivity()).X();
        }
    }

    String getFullPhone() {
        // For +86 the bare number is used; any other code is put in front. For example, +44 with
        // 7700900123 gives +447700900123.
        return countryCodeText.getText().toString().equals("+86") ? phoneInput.getText().toString() : countryCodeText.getText().toString() + phoneInput.getText().toString();
    }

    void updateLoginButton() {
        String phone = phoneInput.getText().toString();
        String password = psdInput.getText().toString();
        // The two checks are complementary: the button is enabled exactly when both fields are
        // non-empty.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            loginButton.setEnabled(false);
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
            loginButton.setEnabled(true);
        }
    }

    public void clearInputFocus() {
        // Null checks let this run before the view has been created.
        if (phoneInput != null) {
            phoneInput.clearFocus();
        }
        if (psdInput != null) {
            psdInput.clearFocus();
        }
    }

    public String getPhone() {
        // Returns an empty string when the view does not exist yet.
        return phoneInput != null ? phoneInput.getText().toString() : "";
    }

    public void fillSavedAccount() {
        // A stored value overwrites its field only when it is non-empty. This runs before
        // initTextWatchers, so restoring the phone does not pass through the phone watcher.
        // lastPhoneLength then starts from the restored number.
        String psd = SettingsStore.getInstance().getPsd();
        if (!TextUtils.isEmpty(psd)) {
            psdInput.setText(psd);
        }
        String phone = SettingsStore.getInstance().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        String countryCode = SettingsStore.getInstance().getCountryCode();
        if (!TextUtils.isEmpty(countryCode)) {
            countryCodeText.setText(countryCode);
        }
        updateLoginButton();
    }

    public void initTextWatchers() {
        // The baseline is the length after fillSavedAccount, so the first real deletion is
        // detected correctly.
        lastPhoneLength = phoneInput.getText().toString().length();
        TextWatcher psdWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                LoginPsdFragment.this.updateLoginButton();
            }
        };
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                LoginPsdFragment.this.updateLoginButton();
                // a shortened phone number clears the password
                if (charSequence.length() < LoginPsdFragment.this.lastPhoneLength) {
                    // Clearing the password fires psdWatcher, which disables the login button
                    // again.
                    LoginPsdFragment.this.psdInput.setText("");
                }
                // The baseline is updated on every change. For example, going from 11 to 10
                // characters clears the password, while going from 10 to 11 does not.
                LoginPsdFragment.this.lastPhoneLength = charSequence.length();
            }
        });
        psdInput.addTextChangedListener(psdWatcher);
        // After 500 ms the phone field takes focus, the cursor moves to the length of the trimmed
        // text, and the keyboard is shown.
        psdInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginPsdFragment.this.phoneInput.requestFocus();
                LoginPsdFragment.this.phoneInput.setSelection(LoginPsdFragment.this.phoneInput.getText().toString().trim().length());
                ((LoginActivity) LoginPsdFragment.this.getActivity()).showKeyboardAction(LoginPsdFragment.this.phoneInput);
            }
        }, 500);
    }

    public void fillPhone(String phone) {
        // Fills only an empty field and only with a non-empty number, so text the user typed is
        // never overwritten.
        if (phoneInput != null && TextUtils.isEmpty(phoneInput.getText().toString()) && !TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
        }
        if (phoneInput != null && ((LoginActivity) getActivity()).isKeyboardVisible()) {
            ((LoginActivity) getActivity()).focusEditText(phoneInput);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.eyeBtn:
                ((LoginActivity) getActivity()).togglePasswordVisible(psdInput, eyeButton);
                return;
            case R.id.loginBtn:
                attemptLogin();
                return;
            case R.id.savePsdBtn:
                // The check mark's visibility is the only record of the remember-password choice;
                // onResponse reads it.
                savePsdImage.setVisibility(savePsdImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // Views must exist before saved values are filled in, and the values must be in place
        // before the watchers are attached.
        o(R.layout.fragment_login_psd);
        initView();
        fillSavedAccount();
        initTextWatchers();
        return this.b;
    }

    @Override
    public void onResponse(int requestCode, String errorMessage, Boolean success) {
        // The base handler sees every reply first; this class handles only code 1003.
        super.onResponse(requestCode, errorMessage, success);
        if (requestCode == 1003) {
            // The spinner is stopped on both success and failure.
            progressBar.clearAnimation();
            progressBar.setVisibility(View.INVISIBLE);
            if (success) {
                // Without the check mark an empty string is stored, which replaces any password
                // saved earlier.
                SettingsStore.getInstance().setPsd(savePsdImage.getVisibility() == View.VISIBLE ? psdInput.getText().toString() : "");
                SettingsStore.getInstance().setPhone(phoneInput.getText().toString());
                SettingsStore.getInstance().setCountryCode(countryCodeText.getText().toString());
                onLoginSuccess();
            } else {
                y(errorMessage);
            }
        }
    }
}
