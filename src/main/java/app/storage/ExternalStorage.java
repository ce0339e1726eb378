/*
 * Lazily creates one shared instance bound to the application context and returns the app-specific
 * external files subdirectory "AB".
 */
package app.storage;

import android.content.Context;

import com.am1105.sdkx.application.DemoApplication;

import java.io.File;

/**
 * 外部存储路径管理类
 * 用于管理和获取应用在外部存储中的资源存放目录
 */
public class ExternalStorage {
    private Context context;
    private static ExternalStorage instance;

    /**
     * 私有构造函数，初始化上下文
     * @param ctx 应用上下文
     */
    private ExternalStorage(Context ctx) {
        this.context = ctx;
    }

    /**
     * 获取ExternalStorage单例实例
     * @return ExternalStorage实例
     */
    public static ExternalStorage getInstance() {
        if (instance == null) {
            synchronized (ExternalStorage.class) {
                if (instance == null) {
                    // Always uses the application instance, so the held context outlives any
                    // activity.
                    instance = new ExternalStorage(DemoApplication.getInstance());
                }
            }
        }
        return instance;
    }

    /**
     * 获取外部存储资源目录
     * @return 应用在外部存储中的专用目录路径
     */
    public File getExternalDir() {
        // Android returns null here when shared storage is unavailable; the directory lies under
        // the app's own external area and is removed on uninstall.
        return context.getExternalFilesDir("AB");
    }
}
