/*
 * Tests the login entry screens by building them directly with Robolectric: the chooser, re-login,
 * mail login, and the login-success popup. Navigation is checked by reading the next started
 * intent off each activity's shadow. Re-login and mail login run against the backend with accounts
 * from AccountSteps, and they read the token from SettingsStore to tell a fresh sign-in from the
 * old one.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.common.ResponseParser;
import app.storage.SettingsStore;
import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.*;
import static com.am1105.sdkx.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTypeActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts, and null means nothing is left.
     */
    private static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void chooserLeadsToEachLoginAndReportsMissingSignInClients() {
        // Built with the intent getLoginIntent produces for the application instance.
        LoginTypeActivity chooser = Robolectric.buildActivity(LoginTypeActivity.class,
                LoginActivity.getLoginIntent(DemoApplication.getInstance())).setup().get();
        tap(chooser, R.id.mailLogin);
        assertEquals(MailLoginActivity.class.getName(), startedClass(chooser));
        tap(chooser, R.id.toRegistBtn);
        assertEquals("com.am1105.sdkx.activity.loginabout.RegistActivity", startedClass(chooser));
        tap(chooser, R.id.protacalBtn);
        tap(chooser, R.id.WXLogin);
        // Neither third-party sign-in client is installed in the test environment, so each tap
        // only toasts.
        assertEquals("您没有安装微信，无法使用", ShadowToast.getTextOfLatestToast());
        tap(chooser, R.id.QQLogin);
        assertEquals("您没有安装QQ，无法使用", ShadowToast.getTextOfLatestToast());
        // The earlier starts were already consumed, so null here shows that none of the later taps
        // started an activity.
        assertNull(startedClass(chooser));
    }

    @Test
    public void reLoginSignsTheStoredUserInAgain() {
        registerUser("13800000011", "abc123");
        login("13800000011", "abc123");
        // A one-element array lets the callback set a flag that await can poll.
        boolean[] got = new boolean[1];
        UserApi.getUserInfo(1, (c, r, ok) -> {
            // Saving the parsed user info leaves a stored user, and getLoginIntent then routes to
            // ReLoginActivity.
            SettingsStore.getInstance().saveUserInfo(ResponseParser.parseUserInfo(r));
            got[0] = true;
        });
        await(() -> got[0]);
        // Kept so the test can show that re-login issues a different token.
        String oldToken = SettingsStore.getInstance().getToken();

        Intent intent = LoginActivity.getLoginIntent(DemoApplication.getInstance());
        assertEquals(ReLoginActivity.class.getName(), intent.getComponent().getClassName());
        ReLoginActivity relogin = Robolectric.buildActivity(ReLoginActivity.class, intent).setup().get();
        assertEquals("用户" + com.am1105.sdkx.Web.ApiHelper.userId, ((TextView) relogin.findViewById(R.id.name)).getText().toString());
        tap(relogin, R.id.protacalBtn);
        tap(relogin, R.id.reLoginBtn);
        // peekNextStartedActivity does not consume the intent, so startedClass can still read it
        // afterwards.
        await(() -> shadowOf(relogin).peekNextStartedActivity() != null);
        assertEquals(NewFirstActivity.class.getName(), startedClass(relogin));
        assertNotEquals(oldToken, SettingsStore.getInstance().getToken());

        tap(relogin, R.id.otherLoginBtn);
        assertEquals(LoginTypeActivity.class.getName(), startedClass(relogin));
    }

    @Test
    public void mailLoginWithEmailAndPassword() {
        registerUser("reader@example.com", "abc123");
        LoginTypeActivity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(chooser, R.id.mailLogin);
        MailLoginActivity mail = follow(chooser, MailLoginActivity.class);
        tap(mail, R.id.protacalBtn);
        // An address without a top-level part is refused by the format check with its own toast.
        type(mail, R.id.mailinput, "reader@example");
        type(mail, R.id.psdinput, "abc123");
        tap(mail, R.id.loginBtn);
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        type(mail, R.id.mailinput, "reader@example.com");
        // A wrong password is refused by the backend, so the test waits for that toast instead of
        // reading it at once.
        type(mail, R.id.psdinput, "abc12");
        tap(mail, R.id.loginBtn);
        awaitToast("账号或密码错误");
        type(mail, R.id.psdinput, "abc123");
        tap(mail, R.id.loginBtn);
        await(mail::isFinishing);
        assertEquals(NewFirstActivity.class.getName(), startedClass(mail));
        assertFalse(SettingsStore.getInstance().getToken().isEmpty());
    }

    @Test
    public void loginSuccessPopupClosesOnlyByItsButton() {
        LoginSuccessWindow popup = Robolectric.buildActivity(LoginSuccessWindow.class).setup().get();
        // Back is ignored; only confirmBtn finishes, returning RESULT_OK and "ok" under
        // RESULT_TITLE.
        popup.onBackPressed();
        assertFalse(popup.isFinishing());
        tap(popup, R.id.confirmBtn);
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("ok", shadowOf(popup).getResultIntent().getStringExtra("RESULT_TITLE"));
    }
}
