// Stand-in for the UniWebView plug-in's Logger: writes to the Android log.
package com.dralanix.uniwebview;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(LogLevel level, String message) {
        Log.println(level == LogLevel.DEBUG ? Log.DEBUG : Log.INFO, "UniWebView", message);
    }
}
