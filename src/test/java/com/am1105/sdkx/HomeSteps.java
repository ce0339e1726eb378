/*
 * Drives the app under Robolectric the way a user or the login screen would. Tests call
 * newProcess() first to reset static singletons and flags, then main() or pastFirstStart() to
 * reach the tabs, and login() or buyCoins() to build server state through the app's own API
 * classes. Every request helper goes through call(), which relies on await() pumping the main
 * looper, because answers arrive on OkHttp's thread and are posted to the main thread. The dialog
 * and row helpers walk the view tree depth first to find a visible text, then click it and let the
 * host settle.
 */
package com.am1105.sdkx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.ShopApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.unitylibrary.UnityPlayerActivity;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.luck.picture.lib.utils.DoubleUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import app.common.ResponseParser;
import app.storage.SettingsStore;
import backend.BackendServer;
import cache.DataStore;
import callback.ResponseCallback;
import util.AppPrefs;

/** Steps the tests share: a new process, the main screen, a user signed in by SMS code, requests, waiting, rows and dialogs. */
public final class HomeSteps {
    private HomeSteps() {
    }

    /** A new start of the app's process: no settings, user, member list, session, pending screen, AR module or picker click time of the test before. */
    public static void newProcess() {
        try {
            // Nulling each store's static instance makes the next getInstance() build a new one,
            // as a fresh process would.
            for (Class<?> store : new Class[]{SettingsStore.class, DataStore.class}) {
                Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            // Resetting the picker's last click time to 0 keeps its double-click guard from
            // swallowing a first click made soon after the previous test's.
            Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ApiHelper.token = "";
        ApiHelper.userId = "userId";
        FirstActivity.userInfo = null;
        FirstActivity.memberGroups = null;
        FirstActivity.resourceList = null;
        UnityPlayerActivity.isInUnity = false;
        LoginActivity.pendingRequestCode = -1;
        NewFirstActivity.pendingWebUrl = null;
        NewFirstActivity.bindingAccount = false;
    }

    /** The app past its first start (consent given, no start video): the launcher goes to the tabs. */
    public static void pastFirstStart() {
        SettingsStore.getInstance().markStartProtocol();
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, false);
    }

    /** The app started (consent given, no start video) up to its main screen. */
    public static AppHost main() {
        pastFirstStart();
        AppHost host = new AppHost(null);
        // Fails if consent or the start video were still pending, since the launcher would then
        // stop on another screen.
        assertTrue(host.launch() instanceof NewFirstActivity);
        return host;
    }

    /** Signs the phone in (a new user is made) with an SMS code through UserApi, as the SMS login screen does; returns the uid. */
    public static String login(String phone) {
        // call() blocks until each answer arrives, so lastCode reads the code the server issued
        // for the first request.
        call(cb -> UserApi.sendSmsCodeByType(phone, "70", cb));
        call(cb -> UserApi.loginBySms(phone, BackendServer.lastCode(phone), cb));
        // Read after the login answer has been handled, so it holds the new user's uid rather than
        // the value newProcess set.
        return ApiHelper.userId;
    }

    /** The signed-in user buys these coins (the order paid by the test). */
    public static void buyCoins(int coinId) {
        // The recharge answer's content is handed to markPaid, so the order is completed on the
        // server without any payment flow.
        BackendServer.markPaid(ResponseParser.getContentString(call(cb -> ShopApi.recharge(String.valueOf(coinId), "20", "6", 1, cb))));
    }

    /** Sends one request through the app's API and waits for its successful answer. */
    public static String call(Consumer<ResponseCallback> request) {
        // Single-element arrays let the callback lambda write results this method reads; answer
        // stays null until the callback runs, which is what await polls.
        String[] answer = new String[1];
        boolean[] ok = new boolean[1];
        request.accept((code, result, success) -> {
            ok[0] = success;
            answer[0] = result;
        });
        await(() -> answer[0] != null);
        // A failed answer fails the test with the answer body as the message; a callback with a
        // null result would instead time out in await.
        assertTrue(answer[0], ok[0]);
        return answer[0];
    }

    /** Runs the main looper until the condition holds (the backend answers on OkHttp's thread; at most 10 s), then once more. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Each pass idles the looper, which runs posted callbacks, then sleeps 10 ms; an answer
        // posted after about 30 ms is seen on roughly the fourth check.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last idle runs work the satisfying callback posted, such as screen updates that
        // follow the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last (its title, message and buttons). */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts; a dismissed latest dialog gives an empty list.
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible text views are collected, but the children of hidden groups are still
        // visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Taps the button with this label on the dialog shown last. */
    public static void tapDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || !press(dialog.getWindow().getDecorView(), label)) {
            throw new AssertionError("no dialog button " + label);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean press(View v, String label) {
        // Matches the exact text, unlike find's contains, and ignores visibility; the first
        // depth-first match is clicked and performClick's result says whether a listener took it.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (press(((ViewGroup) v).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /** The first shown text view (depth first) whose text contains the given text. */
    public static View find(View root, String text) {
        // A hidden view hides its whole subtree, so invisible copies of a text are never matched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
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
        // Climbs from the text to the nearest ancestor with a click listener; if none has one, the
        // topmost view is clicked.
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
        // Climbs until an ancestor contains the id, so the button belongs to the same row as the
        // text; a missing text or id ends in null and the assertion below.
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
