/*
 * Helpers for the shop tests. login signs a phone in and loads its user info. open starts a screen
 * through the application and catches the first activity it creates. The answer overloads hand a
 * finished window's result back to the screen under it. wechatResult feeds a payment result into a
 * screen, and lastOrder reads the newest stored order of a kind. answer and open rely on
 * AppHost.settle to run started and finished activities before top() is read.
 */
package com.am1105.sdkx.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.Web.UserApi;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import zuo.biao.library.observer.UserInfoBean;

/** For the shop tests: a signed-in user with its info loaded, screens opened and answered, the orders stored. */
public final class ShopSession {

    private ShopSession() {
    }

    /** Signs this phone in by SMS code and loads its user into FirstActivity.userInfo. */
    public static UserInfoBean login(String phone) {
        HomeSteps.login(phone);
        // getUserInfo runs to completion through HomeSteps.call, so FirstActivity.userInfo is
        // filled in by the time it is returned.
        HomeSteps.call(cb -> UserApi.getUserInfo(111, cb));
        return FirstActivity.userInfo;
    }

    /** Opens a screen as the app does when it starts one, lets the host settle, and returns that screen. */
    public static Activity open(AppHost host, Intent intent) {
        // A one-element array lets the anonymous callback hand back the activity it sees.
        Activity[] opened = new Activity[1];
        Application.ActivityLifecycleCallbacks first = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) {
                // Only the first activity created is kept; screens the opened one starts during
                // settle do not replace it.
                opened[0] = opened[0] == null ? a : opened[0];
            }

            public void onActivityStarted(Activity a) { }

            public void onActivityResumed(Activity a) { }

            public void onActivityPaused(Activity a) { }

            public void onActivityStopped(Activity a) { }

            public void onActivitySaveInstanceState(Activity a, Bundle state) { }

            public void onActivityDestroyed(Activity a) { }
        };
        // The callback is registered before the start and removed after settle, so it sees only
        // activities created by this start; null comes back if none was created.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(first);
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(first);
        return opened[0];
    }

    /** Taps a view of a window opened for a result, and hands the result it finishes with to its caller. */
    public static Activity answer(AppHost host, int id) {
        // The window is captured before the click, because the click can finish it and change
        // which screen is on top.
        Activity window = host.top();
        host.click(id);
        return answer(host, window);
    }

    /** Hands the result that this finished window set to the screen now on top (its caller). */
    public static Activity answer(AppHost host, Activity window) {
        // The first settle removes the finished window so its caller is on top. The result is
        // delivered with the window's intent so the request code matches, and the second settle
        // lets the caller react before the new top is returned.
        host.settle();
        Activity caller = host.top();
        shadowOf(caller).receiveResult(window.getIntent(), shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        host.settle();
        return host.top();
    }

    /** WeChat's answer to a payment, as WXPayEntryActivity hands it on (code 0 paid): a test's own call. */
    public static void wechatResult(PayBaseActivity screen, int code) {
        // Calls onNewIntent directly with the code extra, which is how the payment result enters
        // the screen.
        screen.onNewIntent(new Intent().putExtra("code", code));
    }

    /** The newest order of this kind (member, recharge, ...) that the backend stored. */
    public static JSONObject lastOrder(String kind) {
        // Scans every stored order and keeps the last one of that kind, so the most recently
        // stored one wins; null comes back when there is none.
        JSONObject last = null;
        for (Object o : BackendServer.stored("orders")) {
            if (kind.equals(((JSONObject) o).getString("kind"))) {
                last = (JSONObject) o;
            }
        }
        return last;
    }
}
