/*
 * Checks the agreement links and confirm popup, and the country-code picker, on the phone login
 * screen built from getBindIntent with false in a fresh process. The agreement test follows each
 * link into ProtocalActivity and checks its title and whether the text view or the web view is
 * shown, then confirms or dismisses the popup and reads its result code. The picker test filters
 * the list and clicks a matching row. It then passes the result back to the login screen by hand
 * and checks that a later SMS goes to the number with the chosen prefix.
 */
package com.am1105.sdkx.activity.newui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.BackendRule;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.ProtocalActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.application.DemoApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.*;
import static com.am1105.sdkx.activity.AccountSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementAndCountryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void newProcess() {
        HomeSteps.newProcess();
    }

    private static LoginActivity phoneLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.getBindIntent(DemoApplication.getInstance(), false)).setup().get();
    }

    @Test
    public void agreementPopupLinksToTheTextsAndConfirms() {
        LoginActivity login = phoneLogin();
        // The user agreement opens with its text shown in the content view.
        tap(login, R.id.protacal);
        ProtocalActivity terms = follow(login, ProtocalActivity.class);
        assertEquals("用户协议", ((TextView) terms.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.content)).getText().toString().contains("用户不得利用本应用从事违法活动"));

        // Tapping login without ticking the agreement opens the confirm popup, whose own links are
        // followed next.
        tap(login.findViewById(R.id.nav_host_fragment), R.id.loginBtn);
        ProtocalConfirmWindow popup = follow(login, ProtocalConfirmWindow.class);
        tap(popup, R.id.protacal2);
        ProtocalActivity privacy = follow(popup, ProtocalActivity.class);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.tvBaseTitle)).getText().toString());
        // The privacy policy is shown in the web view, with the text view hidden.
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.mWebView).getVisibility());
        assertEquals(View.GONE, privacy.findViewById(R.id.content).getVisibility());
        tap(popup, R.id.resistBtn);
        assertTrue(popup.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());

        // A popup finished without confirming reports RESULT_CANCELED.
        ProtocalConfirmWindow dismissed = Robolectric.buildActivity(ProtocalConfirmWindow.class).setup().get();
        dismissed.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dismissed).getResultCode());
    }

    @Test
    public void countryPickerSetsTheCodeUsedForTheNumber() {
        LoginActivity login = phoneLogin();
        tap(login, R.id.quhaoSelect);
        Intent pickIntent = shadowOf(login).getNextStartedActivity();
        assertEquals(PickActivity1.class.getName(), pickIntent.getComponent().getClassName());
        PickActivity1 pick = Robolectric.buildActivity(PickActivity1.class, pickIntent).setup().get();
        type(pick, R.id.et_search, "日本");
        RecyclerView list = pick.findViewById(R.id.rv_pick);
        // The RecyclerView only creates row views after measure and layout, so it is given a fixed
        // 480 by 800 size before its children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = null;
        // Every row that has a code view must show +81, proving the filter left only matching
        // entries; the last such row is kept to be clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView code = list.getChildAt(i).findViewById(R.id.tv_code);
            if (code != null) {
                assertEquals("+81", code.getText().toString());
                row = list.getChildAt(i);
            }
        }
        assertNotNull(row);
        row.performClick();
        assertTrue(pick.isFinishing());
        // The picker's result is passed back to the login screen with receiveResult, which then
        // shows +81 as the chosen prefix.
        shadowOf(login).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("+81", ((TextView) login.findViewById(R.id.quhaoSelect)).getText().toString());

        tap(login, R.id.smsLoginBtn);
        View page = (View) login.findViewById(R.id.smslogin).getParent();
        // The local number 312345678 is combined with the chosen prefix, so the server records the
        // code under +81312345678.
        type(page, R.id.phoneinput, "312345678");
        tap(page, R.id.getSmsBtn);
        passCaptcha(login);
        awaitToast("验证码已发送");
        assertNotNull(BackendServer.lastCode("+81312345678"));
    }
}
