/*
 * Decides where an opened item's scene loads from. The remote URL is used when the resource is not
 * downloaded, has a newer version, is smaller on disk than the server's Content-Length, or is
 * reported changed. In that case a UnityLaunchTask is posted through the activity's a0 method.
 * Otherwise UnityActivity starts on the UI thread with the cached local path.
 */
package app.common;

import android.content.Intent;

import app.storage.ResourceCache;
import util.Logger;
import com.am1105.sdkx.R;
import com.am1105.sdkx.activity.UnityActivity;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import zuo.biao.library.base.BaseActivity;

class OpenItemTask implements Runnable {

    /**
     * Package-visible so that UnityLaunchTask can read these fields through its owner.
     */
    final ZhiShiItemBean bean;
    final BaseActivity activity;
    final String openType;

    OpenItemTask(ZhiShiItemBean bean, BaseActivity activity, String openType) {
        this.bean = bean;
        this.activity = activity;
        this.openType = openType;
    }

    @Override
    public void run() {
        if (!ResourceCache.getInstance().isResourceDownloaded(bean) || ResourceCache.getInstance().hasNewVersion(bean)) {
            activity.a0(new UnityLaunchTask(this));
        } else {
            long resourceSize = ResourceCache.getInstance().getResourceSize(bean);
            // Network I/O, so run() must execute off the main thread. A failed lookup returns 0,
            // which alone never forces a reload.
            int remoteFileSize = CommonUtils.getRemoteFileSize(bean.androidResourceUrl);
            Logger.log("filesize:" + resourceSize);
            Logger.log("fileUrlsize:" + remoteFileSize);
            if (resourceSize < remoteFileSize || ResourceCache.getInstance().isResourceChanged(bean)) {
                activity.a0(new UnityLaunchTask(this));
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UnityActivity.openRecordUseLength(ResourceCache.getInstance().getResourcePath(bean), openType);
                        Intent intent = new Intent(activity, UnityActivity.class);
                        activity.startActivity(intent);
                        activity.overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
                    }
                });
            }
        }
    }
}
