/*
 * Starts UnityActivity for the owning OpenItemTask's item, first passing the remote resource URL
 * and open type to openRecordUseLength, with null_anim for both transition directions.
 */
package app.common;

import android.content.Intent;

import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.UnityActivity;

class UnityLaunchTask implements Runnable {

    final OpenItemTask owner;

    UnityLaunchTask(OpenItemTask task) {
        owner = task;
    }

    @Override
    public void run() {
        UnityActivity.openRecordUseLength(owner.bean.androidResourceUrl, owner.openType);
        Intent intent = new Intent(owner.activity, UnityActivity.class);
        owner.activity.startActivity(intent);
        owner.activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
    }
}
