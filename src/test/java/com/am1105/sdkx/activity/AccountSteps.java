/*
 * Drives the app's account screens from Robolectric tests by acting as a user would, then running
 * the main looper so posted work has finished before the caller checks anything. tap and slide
 * reset app and shadow state first, reaching the click throttle and the captcha through private
 * fields by reflection, so each action is judged on its own. The sign-up and sign-in helpers call
 * UserApi directly and record each callback's outcome in a small array. They then block in await
 * until that outcome turns true, so they need a backend that answers.
 */
package com.am1105.sdkx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.am1105.sdkx.R;
import com.am1105.sdkx.Web.UserApi;

import app.common.ResponseParser;
import com.luozm.captcha.Captcha;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.BackendServer;

import static com.am1105.sdkx.HomeSteps.await;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: tapping, typing, the slide captcha, a user registered or signed in by password. */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** Waits for a toast with this text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A tap after the app's 800 ms double-tap guard (ClickThrottle) has passed; the toasts shown before it are forgotten. */
    public static void tap(View root, int id) {
        try {
            // Setting the static last-click time to 0 makes the next click look far later than any
            // earlier one, so two taps in a row in one test are both let through.
            Field last = app.common.ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Clearing the toast record here means awaitToast can only match a toast that this tap
        // caused.
        ShadowToast.reset();
        root.findViewById(id).performClick();
        // Running the queued main-thread tasks makes the click's posted effects visible before the
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity a, int id) {
        tap(a.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    public static void type(Activity a, int id, String text) {
        type(a.getWindow().getDecorView(), id, text);
    }

    /** Slides the captcha piece onto its gap (where a user's finger would stop). */
    public static void passCaptcha(Activity a) {
        Captcha captcha = a.findViewById(R.id.captCha);
        float gap;
        try {
            Field f = Captcha.class.getDeclaredField("gap");
            f.setAccessible(true);
            // The private gap is read from this captcha instance, so the slide fits whatever gap
            // it drew this time.
            gap = f.getFloat(captcha);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The progress is the gap divided by 0.84, times 1000, rounded: a gap of 0.42 gives 0.5 ×
        // 1000 = 500.
        slide(captcha, Math.round(gap / 0.84f * 1000));
    }

    public static void slide(Captcha captcha, int progress) {
        // Child 1 of the captcha is taken as its seek bar, and the cast fails if that child is
        // anything else.
        SeekBar bar = (SeekBar) captcha.getChildAt(1);
        bar.setProgress(progress);
        // setProgress alone does not call the drag callbacks, so the registered listener gets the
        // start and the stop of a touch by hand, in that order.
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen that this one started last (as the system would). */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a later follow sees
        // the next start or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // Building with the captured intent hands its extras to the new screen, and setup takes it
        // to the resumed state.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** A user registered through the app's own calls: SMS code type 10, then regist. */
    public static void registerUser(String account, String password) {
        // Slot 0 records the code request and slot 1 the registration; the lambdas can set array
        // slots but not a reassigned local.
        boolean[] done = new boolean[2];
        // An account containing @ gets its code by e-mail and any other account by SMS, both with
        // the same type.
        if (account.contains("@")) {
            UserApi.sendEmailCode(account, "10", (c, r, ok) -> done[0] = ok);
        } else {
            UserApi.sendSmsCodeByType(account, "10", (c, r, ok) -> done[0] = ok);
        }
        await(() -> done[0]);
        // BackendServer.lastCode reads the code the test backend issued for this account, so the
        // first wait must end before this call.
        UserApi.registerByPhone(account, password, BackendServer.lastCode(account), "", (c, r, ok) -> done[1] = ok);
        await(() -> done[1]);
    }

    /**
     * Settings as MyFragment opens it for a signed-in user: the user's info from v1/user, the
     * blur captured from the screen below (here a bare activity).
     */
    public static SettingActivity openSettings(String account, String password) {
        // Signing in first gives getUserInfo a session to answer for.
        login(account, password);
        String[] info = new String[1];
        UserApi.getUserInfo(1004, (c, r, ok) -> info[0] = r);
        await(() -> info[0] != null);
        // SettingActivity.newIntent needs a caller context, which a plain set-up activity
        // supplies.
        Activity below = Robolectric.buildActivity(Activity.class).setup().get();
        // The raw answer is parsed by ResponseParser into the user object that the settings intent
        // carries.
        return Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(below, ResponseParser.parseUserInfo(info[0]))).setup().get();
    }

    /** Signs the user in through UserApi (the session the app stores). */
    public static void login(String account, String password) {
        boolean[] done = new boolean[1];
        // The flag only turns true on success, so a refused sign-in leaves await waiting on it.
        UserApi.loginByPassword(account, password, 1003, (c, r, ok) -> done[0] = ok);
        await(() -> done[0]);
    }
}
