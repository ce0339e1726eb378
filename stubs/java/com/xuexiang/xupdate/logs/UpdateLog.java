// Stand-in for XUpdate's update log (not served by any registry), for its default handling of update errors:
// the error goes to the log.
package com.xuexiang.xupdate.logs;

import android.util.Log;

public final class UpdateLog {
    private UpdateLog() {
    }

    public static void e(Throwable error) {
        Log.e("XUpdate", String.valueOf(error));
    }
}
