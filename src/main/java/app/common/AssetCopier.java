package app.common;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier {
    /**
     * IO errors are only printed, so the caller cannot tell whether the copy happened; a partly
     * written file is deleted, so the next call copies again.
     */
    public static void copyAssetToStorage(Activity activity, String filename) {
        InputStream myInput;
        File partialFile = null;
        try {
            // The app's external files directory (/storage/emulated/0/Android/data/com.am1105.sdkx/files
            // on a phone), created by getExternalFilesDir.
            String filesDir = activity.getExternalFilesDir(null).getPath();
            AssetManager assetManager = activity.getAssets();
            myInput = assetManager.open(filename);
            File outputFile = new File(filesDir + File.separator + filename);
            // A non-empty file already there is kept as is; an empty one is overwritten.
            if (outputFile.exists() && outputFile.length() != 0) {
                myInput.close();
                return;
            }
            partialFile = outputFile;
            FileOutputStream myOutput = new FileOutputStream(outputFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myInput.close();
            myOutput.close();
        } catch (IOException e) {
            if (partialFile != null) {
                partialFile.delete();
            }
            e.printStackTrace();
        }
    }
}
