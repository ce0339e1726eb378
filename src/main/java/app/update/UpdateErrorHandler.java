package app.update;

import com.xuexiang.xupdate.entity.UpdateError;

import updateerror.UpdateErrors;
import updatelistener.UpdateErrorListener;

/**
 * Passes every update error unchanged to UpdateErrors.handle.
 */
public class UpdateErrorHandler implements UpdateErrorListener {
    @Override
    public void onError(UpdateError error) {
        UpdateErrors.handle(error);
    }
}
