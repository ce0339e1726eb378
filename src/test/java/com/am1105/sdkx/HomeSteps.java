package com.am1105.sdkx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.NewFirstActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.common.ResponseParser;
import app.storage.SettingsStore;
import backend.BackendServer;
import util.AppPrefs;

/** Steps the home/AR-knowledge tests share: the main screen, a signed-in user with coins, waiting. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** A new start of the app's process: no session, no AR module open, settings of this test's Application. */
    public static void newProcess() {
        try {
            Field instance = SettingsStore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiHelper.token = "";
        ApiHelper.userId = "userId";
        FirstActivity.userInfo = null;
        UnityPlayerActivity.isInUnity = false;
        LoginActivity.pendingRequestCode = -1;
    }

    /** The app started (consent given, no start video) up to its main screen. */
    public static AppHost main() {
        SettingsStore.getInstance().markStartProtocol();
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, false);
        AppHost host = new AppHost(null);
        assertTrue(host.launch() instanceof NewFirstActivity);
        return host;
    }

    /** Signs a new user in with an SMS code through UserApi; with coins > 0 the user buys them (order paid by the test). */
    public static void signIn(String phone, int coinId) {
        boolean[] done = new boolean[2];
        UserApi.sendSmsCodeByType(phone, "70", (c, r, ok) -> done[0] = ok);
        await(() -> done[0]);
        UserApi.loginBySms(phone, BackendServer.lastCode(phone), (c, r, ok) -> done[1] = ok);
        await(() -> done[1]);
        if (coinId > 0) {
            String[] order = new String[1];
            ShopApi.recharge(String.valueOf(coinId), "20", "6", 1, (c, r, ok) -> order[0] = ResponseParser.getContentString(r));
            await(() -> order[0] != null);
            BackendServer.markPaid(order[0]);
        }
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first shown text view (depth first) whose text contains the given text. */
    public static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().contains(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row or card that shows this text (the nearest view around it that takes taps), as the user does. */
    public static Activity tapRow(AppHost host, String text) {
        View row = find(host.top().getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + AppHost.texts(host.top()));
        }
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        row.performClick();
        host.settle();
        return host.top();
    }

    /** Taps the button with this id in the list row that shows this text. */
    public static Activity tapChild(AppHost host, String text, int id) {
        View row = find(host.top().getWindow().getDecorView(), text);
        while (row != null && row.findViewById(id) == null) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("no row " + text + " with a button " + id);
        }
        row.findViewById(id).performClick();
        host.settle();
        return host.top();
    }
}
