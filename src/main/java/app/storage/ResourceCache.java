/*
 * Tracks downloadable resources described by ZhiShiItemBean: each item's androidResourceUrl gives
 * a file name inside ExternalStorage's directory and a key for version and date records in
 * SettingsStore. Downloaded state and size come from the file on disk. hasNewVersion and
 * isResourceChanged compare the item against records written by saveResourceVersion, and
 * deleteResource removes the file and blanks both records.
 */
package app.storage;

import android.content.Context;
import android.text.TextUtils;

import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import app.common.CommonUtils;
import util.Logger;

import java.io.File;

public class ResourceCache {

    private static ResourceCache instance;

    /**
     * The context argument is not kept; storage access goes through the other singletons.
     */
    private ResourceCache(Context ctx) {
    }

    public static ResourceCache getInstance() {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                if (instance == null) {
                    instance = new ResourceCache(DemoApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private String normalizeKey(String url) {
        // Records written by saveResourceVersion are keyed by this value, while deleteResource
        // derives its key separately, from the text before the first dot.
        return CommonUtils.getFileNameWithoutExt(url);
    }

    public void deleteResource(String fileName){
        File file= ExternalStorage.getInstance().getExternalDir();
        File f=new File(file,fileName);
        if(f.exists()) {
            f.delete();
        }
        // Blanking rather than removing leaves empty strings, which hasNewVersion reads as no
        // record (false) and isResourceChanged reads as changed (true).
        SettingsStore.getInstance().putResVersion(fileName.split("\\.")[0], "");
        SettingsStore.getInstance().putResDate(fileName.split("\\.")[0],"");
    }

    public String getResourceSizeText(ZhiShiItemBean item) {
        File f=ExternalStorage.getInstance().getExternalDir();
        String fileName = CommonUtils.getFileName(item.androidResourceUrl);

        if (!TextUtils.isEmpty(fileName)) {
            File fx = new File(f, fileName);
            if (fx.exists()) {
                return CommonUtils.formatFileSize(fx.length());
            }
        }
        // Fixed fallback label when the URL yields no file name or the file is not on disk.
        return "未知大小";
    }

    public long getResourceSize(ZhiShiItemBean item) {
        File f=ExternalStorage.getInstance().getExternalDir();
        String fileName = CommonUtils.getFileName(item.androidResourceUrl);

        if (!TextUtils.isEmpty(fileName)) {
            File fx = new File(f, fileName);
            if (fx.exists()) {
                return fx.length();
            }
        }
        // 0 covers both a missing file and an empty one.
        return 0;
    }

    public boolean isResourceDownloaded(ZhiShiItemBean item) {
        File f=ExternalStorage.getInstance().getExternalDir();
        String fileName = CommonUtils.getFileName(item.androidResourceUrl);

        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            File fx = new File(f, fileName);
            // Existence alone decides; the file's size and content are not checked.
            return fx.exists();
        }
    }

    public boolean hasNewVersion(ZhiShiItemBean item) {
        String key = normalizeKey(item.androidResourceUrl);
        if (!TextUtils.isEmpty(key)) {
            String resVer = SettingsStore.getInstance().getResVersion(key);
            if (!TextUtils.isEmpty(resVer)) {
                try {
                    // Only the part before the first dot is compared as an integer: stored "3.9"
                    // against remote "4.0" gives 3 < 4, true; "4.1" against "4.0" gives 4 < 4,
                    // false. Unparsable text or a null version ends in the catch and false.
                    String localVer = resVer.split("\\.")[0];
                    String remoteVer = item.version.split("\\.")[0];
                    return Integer.parseInt(localVer) < Integer.parseInt(remoteVer);
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return false;
    }

    public boolean isResourceChanged(ZhiShiItemBean item) {
        String key = normalizeKey(item.androidResourceUrl);
        if (!TextUtils.isEmpty(key)) {
            String resDate = SettingsStore.getInstance().getResDate(key);
            if (!TextUtils.isEmpty(resDate)) {
                // With a record, any difference from updateTime counts as changed, including a
                // null updateTime.
                return !resDate.equals(item.updateTime);
            }
        }
        return true;
    }

    public String getResourcePath(ZhiShiItemBean item) {
        File f=ExternalStorage.getInstance().getExternalDir();
        String fileName = CommonUtils.getFileName(item.androidResourceUrl);
        // Unlike the other lookups there is no emptiness or existence check; the path is built
        // either way.
        return new File(f, fileName).getAbsolutePath();
    }

    public void saveResourceVersion(ZhiShiItemBean item) {
        String key = normalizeKey(item.androidResourceUrl);
        if (!TextUtils.isEmpty(key)) {
            // Records are written only for a non-empty key, so an item whose URL yields no key
            // never gets records and always reads as changed.
            SettingsStore.getInstance().putResVersion(key, item.version);
            SettingsStore.getInstance().putResDate(key, item.updateTime);
            Logger.log("ZhishiCacheManager", key + "-" + item.version);
        }
    }
}
