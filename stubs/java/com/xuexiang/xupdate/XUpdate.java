// Stand-in for XUpdate (not served by any registry): checks for a new version through the app's IUpdateHttpService,
// has the app's parser read the answer, asks the user (a dialog; a forced update can't be declined), downloads the
// apk through the service and hands it to the installer.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class XUpdate {
    private static final String TAG = "XUpdate";
    private static final XUpdate INSTANCE = new XUpdate();

    private Application application;
    private boolean debug;
    private boolean wifiOnly;
    private boolean isGet = true;
    private boolean autoMode;
    private IUpdateHttpService httpService;

    private XUpdate() {
    }

    public static XUpdate get() {
        return INSTANCE;
    }

    public XUpdate debug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public XUpdate isWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        this.isGet = isGet;
        return this;
    }

    /** true: a found update downloads and installs without asking. */
    public XUpdate isAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService httpService) {
        this.httpService = httpService;
        return this;
    }

    public void init(Application application) {
        this.application = application;
    }

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    private boolean onWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static final class Builder {
        private final Context context;
        private String updateUrl;
        private final Map<String, Object> params = new HashMap<>();
        private IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public void update() {
            XUpdate x = INSTANCE;
            if (x.httpService == null) {
                _XUpdate.onUpdateError(_XUpdate.CHECK_NO_HTTP_SERVICE, "no UpdateHttpService set");
                return;
            }
            if (x.wifiOnly && !x.onWifi(context)) {
                x.log("not on wifi: no update check");
                return;
            }
            x.log("checking " + updateUrl);
            IUpdateHttpService.Callback callback = this::onResult;
            if (x.isGet) {
                x.httpService.asyncGet(updateUrl, params, callback);
            } else {
                x.httpService.asyncPost(updateUrl, params, callback);
            }
        }

        /**
         * Without updateParser() the null parser throws here, and that is reported as CHECK_PARSE;
         * XUpdate itself falls back to its default parser.
         */
        private void onResult(String result) {
            try {
                if (parser.isAsyncParser()) {
                    parser.parseJson(result, this::onEntity);
                } else {
                    onEntity(parser.parseJson(result));
                }
            } catch (Exception e) {
                _XUpdate.onUpdateError(_XUpdate.CHECK_PARSE, e.getMessage());
            }
        }

        private void onEntity(UpdateEntity entity) {
            if (entity == null || !entity.isHasUpdate()) {
                INSTANCE.log("no update");
                return;
            }
            if (INSTANCE.autoMode) {
                download(entity);
                return;
            }
            // A plain system dialog in this stub; XUpdate shows its own prompt dialog with a
            // download progress bar.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle(entity.getVersionName())
                    .setMessage(entity.getUpdateContent())
                    .setCancelable(!entity.isForce())
                    .setPositiveButton(android.R.string.ok, (d, which) -> download(entity));
            if (!entity.isForce()) {
                dialog.setNegativeButton(android.R.string.cancel, null);
            }
            dialog.show();
        }

        private void download(UpdateEntity entity) {
            String url = entity.getDownloadUrl();
            Context app = INSTANCE.application != null ? INSTANCE.application : context.getApplicationContext();
            File dir = app.getExternalFilesDir("apk");
            if (dir == null) {
                dir = new File(app.getCacheDir(), "apk");
            }
            String name = url == null ? null : Uri.parse(url).getLastPathSegment();
            if (name == null || !name.endsWith(".apk")) {
                name = "update_" + entity.getVersionName() + ".apk";
            }
            INSTANCE.httpService.download(url, dir.getPath(), name, new IUpdateHttpService.DownloadCallback() {
                @Override
                public void onStart() {
                    INSTANCE.log("download " + url);
                }

                @Override
                public void onProgress(float progress, long total) {
                    INSTANCE.log("download " + progress + " of " + total);
                }

                @Override
                public void onError(Throwable error) {
                    _XUpdate.onUpdateError(_XUpdate.DOWNLOAD_FAILED, error.getMessage());
                }

                @Override
                public void onSuccess(File file) {
                    _XUpdate.startInstallApk(context, file);
                }
            });
        }
    }
}
