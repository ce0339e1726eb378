package com.am1105.sdkx.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;

import com.am1105.sdkx.Web.UserApi;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import callback.ResponseCallback;
import zuo.biao.library.observer.UserInfoBean;

/** For the shop tests: a signed-in user through the app's own SMS login, and waiting for answers. */
public final class ShopSession {

    private ShopSession() {
    }

    /** Signs this phone in (SMS code from the backend's log) and loads its user into FirstActivity.userInfo. */
    public static UserInfoBean login(String phone) {
        call(cb -> UserApi.sendSmsCodeByType(phone, "30", cb));
        call(cb -> UserApi.loginBySms(phone, BackendServer.lastCode(phone), cb));
        call(cb -> UserApi.getUserInfo(111, cb));
        return FirstActivity.userInfo;
    }

    /** Sends one request through the app's API and waits for its successful answer. */
    public static String call(Consumer<ResponseCallback> request) {
        String[] answer = new String[1];
        boolean[] ok = new boolean[1];
        request.accept((code, result, success) -> {
            answer[0] = result;
            ok[0] = success;
        });
        until(() -> answer[0] != null);
        assertTrue(answer[0], ok[0]);
        return answer[0];
    }

    /** Opens a screen as the app does when it starts one, lets the host settle, and returns that screen. */
    public static Activity open(AppHost host, Intent intent) {
        Activity[] opened = new Activity[1];
        Application.ActivityLifecycleCallbacks first = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                opened[0] = opened[0] == null ? a : opened[0];
            }

            public void onActivityStarted(Activity a) { }

            public void onActivityResumed(Activity a) { }

            public void onActivityPaused(Activity a) { }

            public void onActivityStopped(Activity a) { }

            public void onActivitySaveInstanceState(Activity a, Bundle state) { }

            public void onActivityDestroyed(Activity a) { }
        };
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(first);
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(first);
        return opened[0];
    }

    /** Taps a view of a window opened for a result, and hands the result it finishes with to its caller. */
    public static Activity answer(AppHost host, int id) {
        Activity window = host.top();
        host.click(id);
        return answer(host, window);
    }

    /** Hands the result that this finished window set to the screen now on top (its caller). */
    public static Activity answer(AppHost host, Activity window) {
        host.settle();
        Activity caller = host.top();
        shadowOf(caller).receiveResult(window.getIntent(), shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        host.settle();
        return host.top();
    }

    /** WeChat's answer to a payment, as WXPayEntryActivity hands it on (code 0 paid): a test's own call. */
    public static void wechatResult(PayBaseActivity screen, int code) {
        screen.onNewIntent(new Intent().putExtra("code", code));
    }

    /** The newest order of this kind (member, recharge, ...) that the backend stored. */
    public static JSONObject lastOrder(String kind) {
        JSONObject last = null;
        for (Object o : BackendServer.stored("orders")) {
            if (kind.equals(((JSONObject) o).getString("kind"))) {
                last = (JSONObject) o;
            }
        }
        return last;
    }

    /** The texts of the latest dialog shown. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** Taps the text of the latest dialog that reads label (its button). */
    public static void dialogClick(String label) {
        List<View> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), label, found);
        found.get(0).performClick();
    }

    private static void collect(View view, List<String> texts, String label, List<View>... found) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (((TextView) view).getText().toString().equals(label)) {
                found[0].add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, label, found);
            }
        }
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
