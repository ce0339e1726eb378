/*
 * Drives the account screens reached from settings end to end against BackendRule's server. Users
 * are made and settings opened with AccountSteps helpers; dialogs, waiting and toasts go through
 * HomeSteps and AccountSteps. Verification codes are read from BackendServer.lastCode, so each
 * flow types the code the server actually issued. Each test uses its own accounts and starts from
 * HomeSteps.newProcess.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.EmailModifyActivity;
import com.am1105.sdkx.activity.newui.LoginTypeActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.activity.newui.ReLoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.storage.SettingsStore;
import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.*;
import static com.am1105.sdkx.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs reached from the settings screen, and the kick-out when the account signs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    /**
     * Throws if the id is missing or not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String nextScreen() {
        // Robolectric removes each intent as it is read, so two calls in a row see different
        // starts; null when none is queued.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        registerUser("13600000001", "abc123");
        SettingActivity settings = openSettings("13600000001", "abc123");
        // The number is masked to its first three and last four digits.
        assertEquals("136****0001", text(settings, R.id.phoneNum));
        assertEquals("修改", text(settings, R.id.stateValue));
        tap(settings, R.id.loginOutBtn);
        tapDialog("确定");
        // The token is cleared asynchronously after the confirm, hence the wait before checking
        // the next screen.
        await(() -> SettingsStore.getInstance().getToken().isEmpty());
        assertEquals(LoginTypeActivity.class.getName(), nextScreen());
    }

    @Test
    public void accountDeletionRemovesTheUser() {
        registerUser("13600000002", "abc123");
        SettingActivity settings = openSettings("13600000002", "abc123");
        tap(settings, R.id.moreSetting);
        tap(settings, R.id.clearUser);
        ClearUserActivity clear = follow(settings, ClearUserActivity.class);
        tap(clear, R.id.clearUserBtn);
        // Declining first proves that no screen starts; only the second, confirmed attempt deletes
        // the account.
        tapDialog("放弃注销");
        assertNull(shadowOf(clear).getNextStartedActivity());
        tap(clear, R.id.clearUserBtn);
        tapDialog("确认注销");
        await(clear::isFinishing);
        ClearUserSuccessActivity done = follow(clear, ClearUserSuccessActivity.class);
        assertTrue(SettingsStore.getInstance().getToken().isEmpty());
        tap(done, R.id.confirmBtn);
        assertEquals(LoginTypeActivity.class.getName(), nextScreen());
        // After deletion the same credentials must no longer sign in.
        Boolean[] ok = new Boolean[1];
        UserApi.loginByPassword("13600000002", "abc123", 1003, (c, r, s) -> ok[0] = s);
        await(() -> ok[0] != null);
        assertFalse(ok[0]);
    }

    @Test
    public void thirdPartyBindingShownAndUnbound() {
        registerUser("13600000003", "abc123");
        // Each slot holds one request's success; await waits for true, so a failed request times
        // out instead of failing at once.
        boolean[] bound = new boolean[2];
        UserApi.sendSmsCodeByType("13600000003", "70", (c, r, s) -> bound[0] = s);
        await(() -> bound[0]);
        UserApi.bindThirdPartyAccount("13600000003", BackendServer.lastCode("13600000003"), "wx-openid-1", "",
                20, "微信小明", 1026, (c, r, s) -> bound[1] = s);
        await(() -> bound[1]);
        SettingActivity settings = openSettings("13600000003", "abc123");
        assertEquals("已绑定", text(settings, R.id.ThirdAccountState));
        tap(settings, R.id.ThirdAccountLayout);
        Intent bindIntent = shadowOf(settings).getNextStartedActivity();
        // The bind screen is built from the intent settings started, so it gets what settings
        // passed it.
        ThirdBindActivity bind = org.robolectric.Robolectric.buildActivity(ThirdBindActivity.class, bindIntent).setup().get();
        assertEquals("已绑定", text(bind, R.id.wxtext));
        assertEquals("未绑定", text(bind, R.id.qqtext));
        tap(bind, R.id.qq);
        // Tapping R.id.qq without that app installed only shows a toast.
        assertEquals("您没有安装QQ，无法授权", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.weixin);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.jiebangLayout).getVisibility());
        assertEquals("微信小明", text(bind, R.id.nickName));
        tap(bind, R.id.confirmBtn);
        await(bind::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver activity results by itself; the finished bind screen's
        // result code is handed to settings so it reloads the binding state.
        shadowOf(settings).receiveResult(bindIntent, shadowOf(bind).getResultCode(), new Intent());
        await(() -> "未绑定".equals(text(settings, R.id.ThirdAccountState)));
    }

    @Test
    public void changePhoneAfterVerifyingTheOldOne() {
        registerUser("13600000004", "abc123");
        registerUser("13600000005", "abc123");
        SettingActivity settings = openSettings("13600000004", "abc123");
        tap(settings, R.id.changePhoneNumLayout);
        ModifyPhoneActivity modify = follow(settings, ModifyPhoneActivity.class);
        assertEquals("13600000004", text(modify, R.id.phoneText));
        tap(modify, R.id.getSmsBtn);
        await(() -> modify.findViewById(R.id.VerifyOldPhoneLayout).getVisibility() == View.VISIBLE);
        String code = BackendServer.lastCode("13600000004");
        // The wrong code is made to differ from the issued one: if the server issued 000000,
        // 111111 is typed, otherwise 000000.
        type(modify, R.id.oldYzmInput, code.equals("000000") ? "111111" : "000000");
        awaitToast("验证失败");
        // No tap follows; typing the correct code alone reveals the new-phone layout.
        type(modify, R.id.oldYzmInput, code);
        await(() -> modify.findViewById(R.id.ChangeNewPhoneLayout).getVisibility() == View.VISIBLE);

        type(modify, R.id.phoneinput, "13600000005");
        tap(modify, R.id.getSmsBtn_2);
        // The second user's number is refused as already registered before any code is sent.
        awaitToast("该手机号已经被注册");
        type(modify, R.id.phoneinput, "13600000006");
        tap(modify, R.id.getSmsBtn_2);
        awaitToast("验证码已发送");
        type(modify, R.id.smsinput, BackendServer.lastCode("13600000006"));
        tap(modify, R.id.confirmBtn);
        await(modify::isFinishing);
        assertEquals("修改手机号成功", ShadowToast.getTextOfLatestToast());
        Boolean[] ok = new Boolean[1];
        // The password stays with the account: the new number signs in with the old password.
        UserApi.loginByPassword("13600000006", "abc123", 1003, (c, r, s) -> ok[0] = s);
        await(() -> ok[0] != null);
        assertTrue(ok[0]);
    }

    @Test
    public void setThenChangeEmail() {
        registerUser("13600000007", "abc123");
        // Registering the address as an account name makes it count as taken.
        registerUser("taken@example.com", "abc123");
        SettingActivity settings = openSettings("13600000007", "abc123");
        assertEquals("未设置", text(settings, R.id.emailAddress));
        tap(settings, R.id.changeEmailLayout);
        EmailModifyActivity first = follow(settings, EmailModifyActivity.class);
        // With no email set, the new-email layout shows at once, with no old address to verify.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ChangeNewPhoneLayout).getVisibility());
        type(first, R.id.phoneinput, "taken@example.com");
        tap(first, R.id.getSmsBtn_2);
        awaitToast("该邮箱已经被注册");
        type(first, R.id.phoneinput, "me@example.com");
        tap(first, R.id.getSmsBtn_2);
        awaitToast("验证码已发送到您的邮箱");
        type(first, R.id.smsinput, BackendServer.lastCode("me@example.com"));
        tap(first, R.id.confirmBtn);
        await(first::isFinishing);
        assertEquals("修改邮箱成功", ShadowToast.getTextOfLatestToast());

        SettingActivity again = openSettings("13600000007", "abc123");
        assertEquals("me@example.com", text(again, R.id.emailAddress));
        tap(again, R.id.changeEmailLayout);
        EmailModifyActivity change = follow(again, EmailModifyActivity.class);
        tap(change, R.id.getSmsBtn);
        awaitToast("验证码已发送到您的邮箱");
        // Changing an existing email first verifies the old address with its latest code.
        type(change, R.id.oldYzmInput, BackendServer.lastCode("me@example.com"));
        await(() -> change.findViewById(R.id.ChangeNewPhoneLayout).getVisibility() == View.VISIBLE);
        type(change, R.id.phoneinput, "me2@example.com");
        tap(change, R.id.getSmsBtn_2);
        awaitToast("验证码已发送到您的邮箱");
        type(change, R.id.smsinput, BackendServer.lastCode("me2@example.com"));
        tap(change, R.id.confirmBtn);
        await(change::isFinishing);
        Boolean[] ok = new Boolean[1];
        UserApi.loginByPassword("me2@example.com", "abc123", 1003, (c, r, s) -> ok[0] = s);
        await(() -> ok[0] != null);
        assertTrue(ok[0]);
    }

    @Test
    public void signingInElsewhereShowsTheKickOutDialog() throws Exception {
        registerUser("13600000008", "abc123");
        SettingActivity settings = openSettings("13600000008", "abc123");
        NewFirstActivity.appContext = settings;
        // A second sign-in sent straight over HTTP, outside the app, replaces the session, so the
        // token the app holds is refused from now on.
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + backend.port()
                + "/app/v1/portal/login?phoneNum=13600000008&password=abc123").openConnection();
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());

        UserApi.getUserInfo(1004, settings);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SettingsStore.getInstance().getToken().isEmpty());
        // Back and outside taps cannot close the dialog; only its buttons do.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        tapDialog("重新登录");
        assertEquals(LoginTypeActivity.class.getName(), nextScreen());

        // With the token already cleared, the next request gets the plain auth error: a toast and
        // the login screen again.
        UserApi.reportShare(1, settings);
        awaitToast("认证出错,请重新登录");
        assertEquals(LoginTypeActivity.class.getName(), nextScreen());
    }
}
