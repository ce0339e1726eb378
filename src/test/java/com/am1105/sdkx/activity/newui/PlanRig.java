package com.am1105.sdkx.activity.newui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.AppHost;

import com.am1105.sdkx.Web.UserApi;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import app.storage.SettingsStore;
import p0.StudyPlanFragment;
import backend.BackendServer;
import util.AppPrefs;

/** For the study-plan and class tests: a fresh process past the start, a user signed in by SMS code through the app's own calls. */
public class PlanRig {

    /** Clears the settings of the last test's Application and marks the start done, so the launcher goes to the tabs. */
    public static void newProcess() throws Exception {
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SettingsStore.getInstance().markStartProtocol();
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, false);
    }

    /** Signs a phone in (registering it) the way the SMS login screen does. */
    public static void signIn(String phone) {
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        UserApi.sendSmsCodeByType(phone, "70", (code, result, ok) -> sent.set(ok));
        await(sent);
        final AtomicReference<Boolean> in = new AtomicReference<>();
        UserApi.loginBySms(phone, BackendServer.lastCode(phone), (code, result, ok) -> in.set(ok));
        if (!await(in)) {
            throw new IllegalStateException("sign-in failed");
        }
    }

    /** The study-plan page on the main screen (nothing in the app attaches it: it goes where the tabs go). */
    public static StudyPlanFragment openPlanPage(AppHost host) {
        NewFirstActivity main = (NewFirstActivity) host.top();
        StudyPlanFragment page = new StudyPlanFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        host.settle();
        return page;
    }

    /** Taps the row at this position of a list. */
    public static void tapRow(AppHost host, RecyclerView list, int position) {
        row(list, position).performClick();
        host.settle();
    }

    /** The row at this position of a list, laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the main looper until the answer has come (at most 10 s). */
    public static <T> T await(AtomicReference<T> answer) {
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return answer.get();
    }
}
