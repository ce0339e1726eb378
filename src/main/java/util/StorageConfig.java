/*
 * Picks the app-specific external files directory, or the internal files directory when that is
 * null, and creates a "crop" folder inside it. The folder's absolute path is kept in cropDir,
 * which stays null until init runs.
 */
package util;

import android.content.Context;

import java.io.File;

/**
 * 应用文件目录：init 时确定并创建裁剪图片的输出目录 cropDir。
 */
public class StorageConfig {

    public static String cropDir;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File crop = new File(base, "crop");
        // A failed mkdirs is only logged, and cropDir is still set to the path.
        if (!crop.exists() && !crop.mkdirs()) {
            Logger.warn("StorageConfig", "cannot create " + crop);
        }
        cropDir = crop.getAbsolutePath();
    }
}
