// Stand-in for XUpdate's default handling of update errors (not served by any registry), under the name the app calls:
// the error goes to the log.
package updateerror;

import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;

public final class UpdateErrors {
    private UpdateErrors() {
    }

    public static void handle(UpdateError error) {
        Log.e("XUpdate", String.valueOf(error));
    }
}
