/*
 * Gives the login tabs their common parts: the host reference, the shared country code view, and
 * SMS sign-in. The answer to sign-in comes back through onResponse, where success calls the
 * subclass's onLoginSuccess and failure shows the server's message. setHost should come before
 * initView, or the view is looked up in getActivity() instead.
 */
package app.ui;

import android.widget.TextView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;

import callback.ResponseCallback;

import zuo.biao.library.base.BaseFragment;

/**
 * Base of the login tabs (password, SMS code) shown in LoginActivity. The country code view
 * belongs to the host and is shared by both tabs.
 */
public abstract class BaseLoginFragment extends BaseFragment implements ResponseCallback {

    /** Request code UserApi.loginBySms answers with. */
    private static final int SMS_LOGIN = 11;

    protected LoginActivity host;
    /** The host's country code ("+86", ...). */
    protected TextView countryCodeText;

    public void setHost(LoginActivity host) {
        this.host = host;
    }

    /** Finds the shared views; subclasses call it first from their own initView/initViews. */
    public void initView() {
        // Without setHost the lookup falls back to the attached activity; the result is null if
        // that activity lacks quhaoSelect.
        countryCodeText = (host != null ? host : getActivity()).findViewById(R.id.quhaoSelect);
    }

    public void initViews() {
        initView();
    }

    public abstract void clearInputFocus();

    public void onKeyboardHidden() {
        clearInputFocus();
    }

    /** The host has checked that phone is free to bind and holds the SMS code sent to it: sign in with them. */
    public void onPhoneBound(String phone, String sms) {
        UserApi.loginBySms(phone, sms, this);
    }

    abstract void onLoginSuccess();

    @Override
    public void onResponse(int requestCode, String result, Boolean success) {
        // Answers for other request codes are ignored; success is unboxed, so it must not be null.
        if (requestCode == SMS_LOGIN) {
            if (success) {
                onLoginSuccess();
            } else {
                showMessage(result);
            }
        }
    }

    void showToast(int stringRes) {
        x(stringRes);
    }

    void showMessage(String message) {
        y(message);
    }
}
