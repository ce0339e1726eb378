/*
 * XUpdate parser that builds its UpdateEntity from the VersionBean given at construction and does
 * not read the JSON it is passed. It always reports an update, with the bean's force flag, version
 * name and download URL and a fixed message.
 */
package com.am1105.sdkx.util;

import com.am1105.sdkx.bean.VersionBean;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.listener.IUpdateParseCallback;
import com.xuexiang.xupdate.proxy.IUpdateParser;

public class VersionUpdateParser implements IUpdateParser {
    VersionBean version;

    public VersionUpdateParser(VersionBean v) {
        version = v;
    }

    /**
     * Reports this parser to the update library as synchronous.
     */
    @Override
    public boolean isAsyncParser() {
        return false;
    }

    @Override
    public UpdateEntity parseJson(String jsonData) throws Exception {
        return new UpdateEntity()
                .setHasUpdate(true)
                .setForce(version.forceUpdate)
                .setVersionName(version.versionName)
                .setUpdateContent("已为您准备新的版本。 新版本可以体验更多的新知识， 快去体验吧！")
                .setDownloadUrl(version.downloadurl);
    }

    /**
     * Builds the same entity as the synchronous method and hands it straight to the callback.
     */
    @Override
    public void parseJson(String jsonData, IUpdateParseCallback updateCallback) throws Exception {
        updateCallback.onParseResult(new UpdateEntity().setHasUpdate(true)
                .setForce(version.forceUpdate)
                .setVersionName(version.versionName)
                .setUpdateContent("已为您准备新的版本。 新版本可以体验更多的新知识， 快去体验吧！")
                .setDownloadUrl(version.downloadurl));
    }
}
