// Stand-in for XUpdate's internal entry points (not served by any registry):
// installing a downloaded apk and reporting update errors.
package com.xuexiang.xupdate;

import android.content.Context;

import com.xuexiang.xupdate.entity.UpdateError;

import java.io.File;
import java.io.IOException;

public final class _XUpdate {
    public static final int CHECK_NO_HTTP_SERVICE = 2000;
    public static final int CHECK_PARSE = 2006;
    public static final int DOWNLOAD_FAILED = 4000;
    public static final int INSTALL_FAILED = 5000;

    private _XUpdate() {
    }

    /** Reports an update error (to the log). */
    public static void onUpdateError(int code, String message) {
        com.xuexiang.xupdate.logs.UpdateLog.e(new UpdateError(code, message));
    }

    /** Installs a downloaded apk; a failure is reported through onUpdateError(). */
    public static boolean startInstallApk(Context context, File apk) {
        try {
            if (com.xuexiang.xupdate.utils.ApkInstallUtils.install(context, apk)) {
                return true;
            }
            onUpdateError(INSTALL_FAILED, "no installer for " + apk);
        } catch (IOException e) {
            onUpdateError(INSTALL_FAILED, e.getMessage());
        }
        return false;
    }
}
