/*
 * Serves as the update framework's failure listener and keeps no state, so each failure causes
 * exactly one log call.
 */
package app.update;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.logs.UpdateLog;

/**
 * Passes every update error unchanged to UpdateLog.e.
 */
public class UpdateErrorHandler implements OnUpdateFailureListener {
    @Override
    public void onFailure(UpdateError error) {
        UpdateLog.e(error);
    }
}
