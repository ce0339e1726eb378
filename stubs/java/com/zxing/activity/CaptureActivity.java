// Stand-in for the scan activity of the app's local zxing module (its source is not in the first commit; the
// camera can't run here): the activity whose Handler the decode thread reports to.
package com.zxing.activity;

import android.app.Activity;
import android.os.Handler;

public class CaptureActivity extends Activity {
    /** Receives the decode results (the app's app.scan.CaptureHandler when scanning). */
    protected Handler handler;

    public Handler getHandler() {
        return handler;
    }
}
