package com.am1105.sdkx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.am1105.sdkx.Web.ApiHelper;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.unitylibrary.UnityPlayerActivity;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.storage.SettingsStore;
import backend.BackendServer;
import callback.ResponseCallback;
import util.AppPrefs;

/** For the book tests: a fresh process state that starts on the tabs, and a user logged in by SMS code through UserApi. */
public class BookUser {

    /** What a new process has: no settings of the last test, consent given, no start video, nobody logged in, no Unity player open. */
    public static void freshStart() throws Exception {
        Field instance = SettingsStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiHelper.token = "";
        UnityPlayerActivity.isInUnity = false;
        SettingsStore.getInstance().markStartProtocol();
        AppPrefs.putBoolean(AppPrefs.KEY_START_VIDEO_SHOW, false);
    }

    /** Logs the phone in (registering it) as the SMS login screen does: the code comes from the backend's log. */
    public static void login(String phone) {
        await(cb -> UserApi.sendSmsCodeByType(phone, "30", cb));
        await(cb -> UserApi.loginBySms(phone, BackendServer.lastCode(phone), cb));
    }

    /** Runs one request and waits for its answer on the main thread: {success, body}. */
    public static Object[] await(java.util.function.Consumer<ResponseCallback> request) {
        Object[] result = new Object[2];
        request.accept((code, body, success) -> {
            result[0] = success;
            result[1] = body;
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        return result;
    }

    /** The texts of the dialog shown last (its title, message and buttons). */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Taps the button with this text on the dialog shown last. */
    public static void clickDialog(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
