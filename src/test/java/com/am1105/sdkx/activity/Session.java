/*
 * Helpers shared by the My-tab tests. myTab gives a host whose main screen is signed in and on the
 * My tab. returnResult passes a finished window's result to the screen that started it, through
 * the caller's shadow. stored reads a user back from BackendServer. clickText and find locate
 * views on a screen by text or by type.
 */
package com.am1105.sdkx.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.AppHost;
import com.am1105.sdkx.HomeSteps;
import com.am1105.sdkx.R;

import java.util.ArrayDeque;
import java.util.ArrayList;

import backend.BackendServer;

/** For the My-tab tests: a signed-in user on the My tab, results handed back, the stored user, taps by text. */
public final class Session {

    private Session() {
    }

    /** A new process, this phone signed in (its uid in ApiHelper.userId), the main screen on its My tab. */
    public static AppHost myTab(String phone) {
        // Sign-in happens after the process reset and before the main screen is built, so the main
        // screen opens already signed in.
        HomeSteps.newProcess();
        HomeSteps.login(phone);
        AppHost host = HomeSteps.main();
        host.click(R.id.navigation_my);
        // The settle after the tab click lets the My tab finish loading before the host is
        // returned.
        host.settle();
        return host;
    }

    /** Hands the result of a window that closed back to the screen that opened it for a result, as Android does. */
    public static void returnResult(AppHost host, Activity caller, Activity window) {
        // receiveResult is given the window's own intent so the shadow can match it to the request
        // code the caller used when it started that window.
        shadowOf(caller).receiveResult(window.getIntent(), shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        host.settle();
    }

    /** The user as the backend stand-in stores it. */
    public static JSONObject stored(String uid) {
        // Linear scan of the stored users by their id field; null comes back when no user has that
        // id.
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
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // several views can match; the last one found is used.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text, !found.isEmpty());
        View v = found.get(found.size() - 1);
        // Climbs from the match to the first ancestor that has a click listener, stopping at a
        // RecyclerView item (a direct child of a RecyclerView) or at the root. If no listener is
        // met, performClick runs on the view where the climb stopped.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        host.settle();
    }

    /** The first view of this type on the screen. */
    public static <T extends View> T find(Activity screen, Class<T> type) {
        // Breadth-first search from the decor view, so the match nearest the root wins; null comes
        // back when no view is of that type.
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
}
