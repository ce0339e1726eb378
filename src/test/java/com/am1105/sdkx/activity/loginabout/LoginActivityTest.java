/*
 * Walks the phone login screen through password login, its errors, the agreement gate, SMS login
 * with the slide captcha, and the bind page, against BackendRule's stub server. Each test starts
 * in a fresh process and creates its accounts with registerUser. Input goes through type and tap,
 * scoped to the page view where ids repeat, and results are read from toasts, the next started
 * intent and SettingsStore. The login screen is reached by tapping LoginTypeActivity's phone
 * button and following it; the bind page is built straight from getBindIntent.
 */
package com.am1105.sdkx.activity.loginabout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.storage.SettingsStore;
import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.*;
import static com.am1105.sdkx.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /**
     * The password-login fields live inside the navigation host fragment's view, so lookups for
     * them start there. Ids such as protacalBtn and smsLoginBtn are looked up on the activity
     * itself.
     */
    private static View tab(Activity login) {
        return login.findViewById(R.id.nav_host_fragment);
    }

    private static LoginActivity openPhoneLogin() {
        LoginTypeActivity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(chooser, R.id.phoneLoginBtn);
        return follow(chooser, LoginActivity.class);
    }

    @Test
    public void passwordLoginOpensHomeAndKeepsTheSession() {
        registerUser("13800000001", "abc123");
        LoginActivity login = openPhoneLogin();
        type(tab(login), R.id.phoneinput, "13800000001");
        type(tab(login), R.id.psdinput, "abc123");
        // Ticking the agreement first lets the login go straight through; without it, the confirm
        // popup opens instead, as loginWaitsForTheAgreement shows.
        tap(login, R.id.protacalBtn);
        tap(tab(login), R.id.loginBtn);
        // Login finishes asynchronously, so the test waits until an activity has been started
        // before taking it with getNextStartedActivity.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(NewFirstActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The stored token starts with the user id and an underscore; for user id 42 it would
        // begin with 42_.
        assertTrue(SettingsStore.getInstance().getToken().startsWith(com.am1105.sdkx.Web.ApiHelper.userId + "_"));
        assertEquals("13800000001", SettingsStore.getInstance().getPhone());
    }

    @Test
    public void passwordLoginErrors() {
        registerUser("13800000002", "abc123");
        LoginActivity login = openPhoneLogin();
        // The agreement is ticked first so that every error below comes from checking the input
        // itself.
        tap(login, R.id.protacalBtn);
        // A 7-digit number is rejected on the device with a toast, before any request, which is
        // why that toast is checked without waiting.
        type(tab(login), R.id.phoneinput, "1380000");
        type(tab(login), R.id.psdinput, "abc123");
        tap(tab(login), R.id.loginBtn);
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        type(tab(login), R.id.phoneinput, "13800000002");
        // A wrong password and, below, an unknown number are both rejected by the server, so their
        // toasts are awaited.
        type(tab(login), R.id.psdinput, "abc124");
        tap(tab(login), R.id.loginBtn);
        awaitToast("账号或密码错误");
        type(tab(login), R.id.phoneinput, "13800000009");
        type(tab(login), R.id.psdinput, "abc123");
        tap(tab(login), R.id.loginBtn);
        awaitToast("账号不存在");
        // None of the three attempts started the home screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWaitsForTheAgreement() {
        registerUser("13800000003", "abc123");
        LoginActivity login = openPhoneLogin();
        type(tab(login), R.id.phoneinput, "13800000003");
        type(tab(login), R.id.psdinput, "abc123");
        tap(tab(login), R.id.loginBtn);
        // Without the agreement, the login tap starts ProtocalConfirmWindow. Returning RESULT_OK
        // from it resumes the login to the home screen and leaves protacal1 visible.
        Intent popup = shadowOf(login).getNextStartedActivity();
        assertEquals("com.am1105.sdkx.activity.newui.ProtocalConfirmWindow", popup.getComponent().getClassName());
        shadowOf(login).receiveResult(popup, Activity.RESULT_OK, new Intent());
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(NewFirstActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, login.findViewById(R.id.protacal1).getVisibility());
    }

    @Test
    public void smsLoginAfterTheSlideCaptchaSignsANewNumberUp() {
        LoginActivity login = openPhoneLogin();
        tap(login, R.id.smsLoginBtn);
        // The SMS page is found as the parent of its smslogin button, because it reuses ids such
        // as phoneinput and has to be searched on its own.
        View page = (View) tab(login).findViewById(R.id.smslogin).getParent();
        type(page, R.id.phoneinput, "13900000001");
        type(page, R.id.smsinput, "123456");
        tap(login, R.id.protacalBtn);
        tap(page, R.id.smslogin);
        // A code typed before any was requested is rejected as expired.
        awaitToast("验证码已失效，请重新获取");
        tap(page, R.id.getSmsBtn);
        // Asking for a code first shows the captcha layout; the code is sent only after the slide
        // passes.
        assertEquals(View.VISIBLE, login.findViewById(R.id.captchaLayout).getVisibility());
        passCaptcha(login);
        awaitToast("验证码已发送");
        // Chooses a code that cannot be the real one: 111111 if the server happened to send
        // 000000, and 000000 otherwise.
        type(page, R.id.smsinput, "000000".equals(BackendServer.lastCode("13900000001")) ? "111111" : "000000");
        tap(page, R.id.smslogin);
        awaitToast("验证码错误");
        type(page, R.id.smsinput, BackendServer.lastCode("13900000001"));
        tap(page, R.id.smslogin);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(NewFirstActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A number with no account signs up through SMS login and still ends up with a non-empty
        // stored token.
        assertFalse(SettingsStore.getInstance().getToken().isEmpty());
    }

    @Test
    public void bindPageReturnsThePhoneAndItsCode() {
        // getBindIntent with true shows the third-party phone page.
        LoginActivity bind = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getBindIntent(DemoApplication.getInstance(), true)).setup().get();
        assertEquals(View.VISIBLE, bind.findViewById(R.id.thirdPartPhonePage).getVisibility());
        type(bind, R.id.phoneinput, "13900000002");
        tap(bind, R.id.getSmsBtn);
        passCaptcha(bind);
        awaitToast("验证码已发送");
        type(bind, R.id.smsinput, BackendServer.lastCode("13900000002"));
        tap(bind, R.id.querenbtn);
        await(bind::isFinishing);
        // Instead of logging in, the bind page finishes and returns the phone and the code it
        // checked, in the phone and sms extras.
        Intent result = shadowOf(bind).getResultIntent();
        assertEquals("13900000002", result.getStringExtra("phone"));
        assertEquals(BackendServer.lastCode("13900000002"), result.getStringExtra("sms"));
    }
}
