/*
 * Keeps two on/off settings in the "app_prefs" SharedPreferences file and mirrors each one in a
 * static field read at class load, so callers read the field and write through putBoolean, which
 * updates both. When no application instance exists yet, reads fall back to true and writes change
 * only the field.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import com.am1105.sdkx.application.DemoApplication;

/**
 * 开关类设置（启动视频、签到弹窗），保存在 SharedPreferences 中；putBoolean 同时更新对应的静态字段。
 */
public class AppPrefs {

    public static final String KEY_START_VIDEO_SHOW = "KEY_START_VIDEO_SHOW";
    public static final String KEY_SIGNIN_WINDOW_SHOW = "KEY_SIGNIN_WINDOW_SHOW";

    /**
     * Evaluated once when the class loads, so file changes made outside putBoolean never reach
     * these fields.
     */
    public static boolean showStartVideo = getBoolean(KEY_START_VIDEO_SHOW, true);
    public static boolean signinWindowShow = getBoolean(KEY_SIGNIN_WINDOW_SHOW, true);

    public static void putBoolean(String key, boolean value) {
        // Any other key is still written to the file; it just has no mirrored field.
        if (KEY_START_VIDEO_SHOW.equals(key)) {
            showStartVideo = value;
        } else if (KEY_SIGNIN_WINDOW_SHOW.equals(key)) {
            signinWindowShow = value;
        }
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply() writes asynchronously, but the static field is already updated, so readers
            // see the new value at once.
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    private static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defValue : prefs.getBoolean(key, defValue);
    }

    private static SharedPreferences prefs() {
        Context context = DemoApplication.getInstance();
        return context == null ? null : context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }
}
