// Stand-in for XUpdate's internal entry points, under their obfuscated class name (not served by any registry):
// installing a downloaded apk and reporting update errors.
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;

import java.io.File;
import java.io.IOException;

public final class c_2 {
    public static final int CHECK_NO_HTTP_SERVICE = 2000;
    public static final int CHECK_PARSE = 2006;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;

    private c_2() {
    }

    /** Reports an update error (to the log). */
    public static void o(int code, String message) {
        updateerror.UpdateErrors.handle(new UpdateError(code, message));
    }

    /** Installs a downloaded apk; a failure is reported through o(). */
    public static boolean r(Context context, File apk) {
        try {
            if (com.xuexiang.xupdate.utils.a_2.d(context, apk)) {
                return true;
            }
            o(INSTALL_FAILED, "no installer for " + apk);
        } catch (IOException e) {
            o(INSTALL_FAILED, e.getMessage());
        }
        return false;
    }
}
