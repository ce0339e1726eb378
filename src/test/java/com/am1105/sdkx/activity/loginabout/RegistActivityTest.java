/*
 * Covers registration by phone and by email, password reset by phone and by email, and changing
 * the password from settings, against BackendRule's stub server in a fresh process. The flows
 * share two steps: verify fills page 1 with an account and the code the server sent, and submit
 * fills page 2 with one password typed twice. Success is judged by the home screen being started
 * or the screen finishing, by the latest toast, and by canLogin, which asks the server whether the
 * credentials now work.
 */
package com.am1105.sdkx.activity.loginabout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.SetOrChangePsdActivity;
import com.am1105.sdkx.activity.SettingActivity;
import com.am1105.sdkx.activity.newui.EmailRegistActivity;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.MailFindPsdActivity;
import com.am1105.sdkx.activity.newui.MailLoginActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.luozm.captcha.Captcha;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.*;
import static com.am1105.sdkx.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /** Page 1: the code sent after the slide captcha, typed and checked; page 2 is shown. */
    private static void verify(Activity page, String account, String sentToast) {
        type(page, R.id.phoneinput, account);
        tap(page, R.id.getSmsBtn);
        // The captcha is passed only when its layout is showing, so this helper works for screens
        // and requests that skip it.
        if (page.findViewById(R.id.captchaLayout).getVisibility() == View.VISIBLE) {
            passCaptcha(page);
        }
        awaitToast(sentToast);
        // The real code is read from the server's record for this account, so the value typed
        // always matches what was sent.
        type(page, R.id.smsinput, BackendServer.lastCode(account));
        tap(page, R.id.nextstep);
        // Page 2 only becomes visible once the code has been accepted, which makes it the wait
        // condition.
        await(() -> page.findViewById(R.id.page2).getVisibility() == View.VISIBLE);
    }

    /**
     * Both fields get the same password, so the mismatch check passes. Nothing is awaited after
     * the tap, and callers check the outcome themselves.
     */
    private static void submit(Activity page, String password) {
        type(page, R.id.psdinput, password);
        type(page, R.id.psdinputConfirm, password);
        tap(page, R.id.resistBtn);
    }

    private static void assertOpensHome(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(NewFirstActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Calls the password-login API directly with 1003 as the third argument and waits for the
     * callback's success flag. The one-element Boolean array lets the lambda store the result, and
     * null means no reply has come yet.
     */
    private static boolean canLogin(String account, String password) {
        Boolean[] ok = new Boolean[1];
        UserApi.loginByPassword(account, password, 1003, (c, r, s) -> ok[0] = s);
        await(() -> ok[0] != null);
        return ok[0];
    }

    @Test
    public void registerByPhoneThenSignedIn() {
        LoginTypeActivity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        tap(chooser, R.id.toRegistBtn);
        RegistActivity regist = follow(chooser, RegistActivity.class);
        verify(regist, "13700000001", "验证码已发送");
        // The agreement is ticked before submitting, so registration is not held up by the confirm
        // popup.
        tap(regist, R.id.protacalBtn);
        submit(regist, "abc123");
        assertOpensHome(regist);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The account just registered logs in with its chosen password.
        assertTrue(canLogin("13700000001", "abc123"));
    }

    @Test
    public void registrationRules() {
        registerUser("13700000002", "abc123");
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.phoneinput, "13700000002");
        tap(regist, R.id.getSmsBtn);
        // Sliding to 0 fails the captcha with a toast. A real pass then lets the server reject the
        // number that registerUser already created.
        slide(regist.findViewById(R.id.captCha), 0);
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        passCaptcha(regist);
        awaitToast("该手机号已注册");

        type(regist, R.id.phoneinput, "13700000003");
        tap(regist, R.id.getSmsBtn);
        awaitToast("验证码已发送");
        String code = BackendServer.lastCode("13700000003");
        // Chooses a code that differs from the one sent: 654321 if the server sent 123456, and
        // 123456 otherwise.
        type(regist, R.id.smsinput, code.equals("123456") ? "654321" : "123456");
        tap(regist, R.id.nextstep);
        awaitToast("验证码校验失败");
        type(regist, R.id.smsinput, code);
        tap(regist, R.id.nextstep);
        await(() -> regist.findViewById(R.id.page2).getVisibility() == View.VISIBLE);

        tap(regist, R.id.protacalBtn);
        // ab12 has 4 characters, below the 6 to 18 range. abcdefg is long enough but has no digit.
        // abc1234 and abc1235 each pass both rules but do not match.
        submit(regist, "ab12");
        assertEquals("密码长度不符合要求，请输入6~18位密码", ShadowToast.getTextOfLatestToast());
        submit(regist, "abcdefg");
        assertEquals("密码必须包含字母和数字，请重新输入", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.psdinput, "abc1234");
        type(regist, R.id.psdinputConfirm, "abc1235");
        tap(regist, R.id.resistBtn);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the rejected attempts started the home screen.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void registerByEmailThenBindPhone() {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        tap(regist, R.id.emailRegistBtn);
        EmailRegistActivity email = follow(regist, EmailRegistActivity.class);
        verify(email, "pupil@example.com", "验证码已发送到您的邮箱");
        tap(email, R.id.protacalBtn);
        submit(email, "abc123");
        // After email registration the next screen started is the bind page. Its intent is taken
        // below and built into a LoginActivity so a phone number can be bound.
        await(() -> shadowOf(email).peekNextStartedActivity() != null);
        assertEquals("注册成功，请绑定手机号", ShadowToast.getTextOfLatestToast());

        Intent bindIntent = shadowOf(email).getNextStartedActivity();
        LoginActivity bind = Robolectric.buildActivity(LoginActivity.class, bindIntent).setup().get();
        type(bind, R.id.phoneinput, "13700000004");
        tap(bind, R.id.getSmsBtn);
        passCaptcha(bind);
        awaitToast("验证码已发送");
        type(bind, R.id.smsinput, BackendServer.lastCode("13700000004"));
        tap(bind, R.id.querenbtn);
        await(bind::isFinishing);
        // The bind page's result is passed back to the email screen with receiveResult. Only after
        // that does the email screen log in and open home.
        shadowOf(email).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        assertOpensHome(email);
        assertEquals("绑定手机号成功,已为您自动登录", ShadowToast.getTextOfLatestToast());
        // The bound phone number logs in with the password chosen during email registration.
        assertTrue(canLogin("13700000004", "abc123"));
    }

    @Test
    public void resetPasswordByPhone() {
        registerUser("13700000005", "abc123");
        // getBindIntent with false gives the ordinary login screen, whose forgot-password button
        // sits inside the navigation host fragment.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getBindIntent(DemoApplication.getInstance(), false)).setup().get();
        tap(login.findViewById(R.id.nav_host_fragment), R.id.forgetpsd_btn);
        FindPsdActivity find = follow(login, FindPsdActivity.class);
        verify(find, "13700000005", "验证码已发送");
        tap(find, R.id.protacalBtn);
        submit(find, "new123");
        assertOpensHome(find);
        assertEquals("您已重置密码，已为您自动登录", ShadowToast.getTextOfLatestToast());
        // After the reset, the old password fails and only the new one works.
        assertFalse(canLogin("13700000005", "abc123"));
        assertTrue(canLogin("13700000005", "new123"));
    }

    @Test
    public void resetPasswordByEmail() {
        registerUser("owner@example.com", "abc123");
        MailLoginActivity mail = Robolectric.buildActivity(MailLoginActivity.class).setup().get();
        tap(mail, R.id.forgetpsd_btn);
        MailFindPsdActivity find = follow(mail, MailFindPsdActivity.class);
        // An unregistered email is turned away only after the captcha, with its own toast.
        type(find, R.id.phoneinput, "nobody@example.com");
        tap(find, R.id.getSmsBtn);
        passCaptcha(find);
        awaitToast("此邮箱未注册");
        verify(find, "owner@example.com", "验证码已发送到您的邮箱");
        tap(find, R.id.protacalBtn);
        submit(find, "new123");
        assertOpensHome(find);
        assertTrue(canLogin("owner@example.com", "new123"));
    }

    @Test
    public void changePasswordFromSettings() {
        registerUser("13700000006", "abc123");
        SettingActivity settings = openSettings("13700000006", "abc123");
        tap(settings, R.id.setPsdLayout);
        SetOrChangePsdActivity change = follow(settings, SetOrChangePsdActivity.class);
        // The change screen arrives with the account's phone number already filled in.
        assertEquals("13700000006", ((EditText) change.findViewById(R.id.phoneinput)).getText().toString());
        verify(change, "13700000006", "验证码已发送");
        // Unlike the other flows, no agreement is ticked here, and on success the screen finishes
        // instead of opening home.
        submit(change, "new456");
        await(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(canLogin("13700000006", "new456"));
    }
}
