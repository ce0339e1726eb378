// Stand-in for XUpdate's HTTP service contract (not served by any registry):
// the app does the version check and the download; XUpdate calls these.
package com.xuexiang.xupdate.proxy;

import java.io.File;
import java.util.Map;

public interface IUpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callback);

    void asyncPost(String url, Map<String, Object> params, Callback callback);

    /** Downloads url into the folder path as fileName. */
    void download(String url, String path, String fileName, DownloadCallback callback);

    void cancelDownload(String url);

    /**
     * This stub's Callback has only onSuccess; XUpdate's also has onError, so a failed check is
     * never reported here.
     */
    interface Callback {
        void onSuccess(String result);
    }

    interface DownloadCallback {
        void onStart();

        void onProgress(float progress, long total);

        void onError(Throwable error);

        void onSuccess(File file);
    }
}
