/*
 * Wraps android.util.Log with the default tag "sdkx" and one static switch that starts on. The
 * debug, log, info and verbose paths all check that switch, while warn and error always reach the
 * log. Every message passes through String.valueOf, so a null message is logged as the text
 * "null".
 */
package util;

import android.util.Log;

/**
 * 日志工具。debug/info/log 等只在调试模式（setDebug(true)）下输出，warn/error 始终输出。
 */
public class Logger {

    private static final String TAG = "sdkx";

    /**
     * Starts true, so debug output appears until setDebug(false) is called; nothing in this class
     * turns it off by itself.
     */
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void log(String msg) {
        // log and debug, with or without a tag, all end in d, so one switch controls them.
        d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        if (debug) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
