package app.update;

import android.content.Context;

import com.xuexiang.xupdate.c_2;
import com.xuexiang.xupdate.entity.DownloadEntity;

import java.io.File;
import java.io.IOException;

import updatelistener.UpdateValidator;

public class ApkUpdateValidator implements UpdateValidator {

    @Override
    public boolean validate(Context context, File file, DownloadEntity downloadEntity) {
        // Installs only when a download entity exists and accepts the file; otherwise c_2.o gets
        // 5000 and false is returned.
        if (isApkValid(downloadEntity, file)) {
            return installApkFile(context, file);
        } else {
            c_2.o(5000, "apk文件校验不通过！");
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
        // An IOException here also goes to c_2.o with 5000 and gives false.
        try {
            return com.xuexiang.xupdate.utils.a_2.d(context, file);
        } catch (IOException e) {
            c_2.o(5000, "获取apk的路径出错！");
            return false;
        }
    }

    @Override
    public void onFinish() {

    }
}
