// Stand-in for XUpdate (not served by any registry): the download of a new version's apk.
package com.xuexiang.xupdate.entity;

import java.io.File;

public class DownloadEntity {
    /** A downloaded apk is usable when it is a non-empty file. */
    public boolean isApkFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
