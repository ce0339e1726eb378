// Stand-in for XUpdate's apk install listener (not served by any registry), under the name the app implements:
// checks a downloaded apk and installs it.
package updatelistener;

import android.content.Context;

import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;

public interface UpdateValidator {
    boolean validate(Context context, File file, DownloadEntity downloadEntity);

    void onFinish();
}
