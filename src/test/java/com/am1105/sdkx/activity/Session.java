package com.am1105.sdkx.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.luck.picture.lib.utils.DoubleUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.storage.SettingsStore;
import cache.DataStore;
import backend.BackendServer;
import util.AppPrefs;

/** For the My-tab tests: a new process, a user signed in through the app's SMS login, the main screen. */
public final class Session {

    private Session() {
    }

    /** A new start of the app's process: no settings, user, member list, pending screen or picker click time of the test before. */
    public static void newProcess() throws Exception {
        for (Class<?> store : new Class[]{SettingsStore.class, DataStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field lastClick = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        LoginActivity.pendingRequestCode = -1;
        NewFirstActivity.pendingWebUrl = null;
        NewFirstActivity.bindingAccount = false;
        FirstActivity.userInfo = null;
        FirstActivity.token = null;
        FirstActivity.phone = null;
    }

    /** Signs in with an SMS code as the login screen does (a new account is made); returns the uid. */
    public static String login(String phone) {
        UserApi.sendSmsCodeByType(phone, "10", (c, json, ok) -> { });
        await(() -> BackendServer.lastCode(phone) != null);
        UserApi.loginBySms(phone, BackendServer.lastCode(phone), (c, json, ok) -> { });
        await(() -> !SettingsStore.getInstance().getToken().isEmpty());
        return SettingsStore.getInstance().getToken().split("_")[0];
    }

    /** The app started past its consent and video: the main screen's tabs. */
    public static NewFirstActivity start(AppHost host) {
        SettingsStore.getInstance().markStartProtocol();
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, false);
        return (NewFirstActivity) host.launch();
    }

    /** Hands the result of a window that closed back to the screen that opened it for a result, as Android does. */
    public static void returnResult(AppHost host, Activity caller, Activity window) {
        shadowOf(caller).receiveResult(window.getIntent(), shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        host.settle();
    }

    /** The user as the backend stand-in stores it. */
    public static JSONObject stored(String uid) {
        for (Object u : BackendServer.stored("users")) {
            if (uid.equals(((JSONObject) u).getString("id"))) {
                return (JSONObject) u;
            }
        }
        return null;
    }

    /** Taps the (last) view showing this text on the screen, or the list item or button holding it. */
    public static void clickText(AppHost host, Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        View v = found.get(found.size() - 1);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    /** The first view of this type on the screen. */
    public static <T extends View> T find(Activity screen, Class<T> type) {
        ArrayDeque<View> todo = new ArrayDeque<>();
        todo.add(screen.getWindow().getDecorView());
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (type.isInstance(v)) {
                return type.cast(v);
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                todo.add(((ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
