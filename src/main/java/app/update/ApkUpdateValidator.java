package app.update;

import android.content.Context;

import com.xuexiang.xupdate._XUpdate;
import com.xuexiang.xupdate.entity.DownloadEntity;
import com.xuexiang.xupdate.listener.OnInstallListener;

import java.io.File;
import java.io.IOException;

public class ApkUpdateValidator implements OnInstallListener {

    @Override
    public boolean onInstallApk(Context context, File file, DownloadEntity downloadEntity) {
        // Installs only when a download entity exists and accepts the file; otherwise _XUpdate.onUpdateError gets
        // 5000 and false is returned.
        if (isApkValid(downloadEntity, file)) {
            return installApkFile(context, file);
        } else {
            _XUpdate.onUpdateError(5000, "apk文件校验不通过！");
            return false;
        }
    }

    /**
     * 校验apk文件是否有效
     */
    protected boolean isApkValid(DownloadEntity downloadEntity, File file) {
        //校验下载的apk文件是否合法
        return downloadEntity != null && downloadEntity.isApkFileValid(file);
    }

    /**
     * 安装apk文件
     */
    protected boolean installApkFile(Context context, File file) {
        // An IOException here also goes to _XUpdate.onUpdateError with 5000 and gives false.
        try {
            return com.xuexiang.xupdate.utils.ApkInstallUtils.install(context, file);
        } catch (IOException e) {
            _XUpdate.onUpdateError(5000, "获取apk的路径出错！");
            return false;
        }
    }

    @Override
    public void onInstallApkSuccess() {

    }
}
