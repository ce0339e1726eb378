package com.am1105.sdkx.util;

import com.am1105.sdkx.bean.VersionBean;
import com.xuexiang.xupdate.entity.UpdateEntity;

import l2.a_2;
import o2.f_2;

public class VersionUpdateParser implements f_2 {
    VersionBean version;

    public VersionUpdateParser(VersionBean v) {
        version = v;
    }

    @Override
    public boolean e() {
        return false;
    }

    @Override
    public UpdateEntity g(String jsonData) throws Exception {
        return new UpdateEntity()
                .setHasUpdate(true)
                .setForce(version.forceUpdate)
                .setVersionName(version.versionName)
                .setUpdateContent("已为您准备新的版本。 新版本可以体验更多的新知识， 快去体验吧！")
                .setDownloadUrl(version.downloadurl);
    }

    @Override
    public void i(String jsonData, a_2 updateCallback) throws Exception {
        updateCallback.a(new UpdateEntity().setHasUpdate(true)
                .setForce(version.forceUpdate)
                .setVersionName(version.versionName)
                .setUpdateContent("已为您准备新的版本。 新版本可以体验更多的新知识， 快去体验吧！")
                .setDownloadUrl(version.downloadurl));
    }
}
