// Stand-in for XUpdate's apk install helper (not served by any registry): hands the apk
// to the system installer.
package com.xuexiang.xupdate.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class ApkInstallUtils {
    private ApkInstallUtils() {
    }

    /** Opens the installer for apk; false when no activity takes it. The manifest declares no FileProvider, so a file: Uri. */
    public static boolean install(Context context, File apk) throws IOException {
        if (apk == null || !apk.isFile()) {
            throw new FileNotFoundException(String.valueOf(apk));
        }
        // Always a file: Uri in this stub; XUpdate's own helper passes a FileProvider content: Uri
        // from Android 7 on.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk.getCanonicalFile()), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
