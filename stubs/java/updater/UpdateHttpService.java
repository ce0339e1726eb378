// Stand-in for XUpdate's HTTP service contract (not served by any registry), under the name the app implements:
// the app does the version check and the download; XUpdate calls these.
package updater;

import java.io.File;
import java.util.Map;

public interface UpdateHttpService {
    void asyncGet(String url, Map<String, Object> params, Callback callback);

    void asyncPost(String url, Map<String, Object> params, Callback callback);

    /** Downloads url into the folder dir as fileName. */
    void download(String url, String dir, String fileName, DownloadListener listener);

    void cancelDownload(String url);

    interface Callback {
        void onSuccess(String result);
    }

    interface DownloadListener {
        void onStart();

        void onProgress(float progress, long total);

        void onError(Throwable error);

        void onCompleted(File file);
    }
}
