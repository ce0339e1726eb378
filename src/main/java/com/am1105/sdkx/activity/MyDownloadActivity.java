/*
 * Builds the "my downloads" list for ZhiShiBaseListActivity from cached per-subject lists.
 * getListData returns the data of a ZhiShiList passed in the intent, or null when none was passed.
 * loadData does its scan inside a Runnable handed to Z and delivers the result from a second
 * Runnable given to a0.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;

import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhiShiList;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.common.ObjectCache;
import app.storage.ResourceCache;

@Deprecated
public class MyDownloadActivity extends ZhiShiBaseListActivity {

    public static Intent newIntent(Context context, ZhiShiList list) {
        Intent intent = new Intent(context, MyDownloadActivity.class);
        intent.putExtra(AppConstants.KNOWLEDGE_LIST_KEY, list);
        return intent;
    }

    private List<ZhiShiItemBean> downloadedItems;

    @Override
    List<ZhiShiItemBean> getListData() {
        ZhiShiList zhiShiList = (ZhiShiList) getIntent().getSerializableExtra(AppConstants.KNOWLEDGE_LIST_KEY);
        return zhiShiList == null ? null : zhiShiList.data;
    }

    @Override
    void loadData(final DataCallback callback) {
        Z("queryDownload", new Runnable() {
            @Override
            public void run() {
                final List<ZhiShiItemBean> list = new ArrayList<>();
                // Subjects are scanned in subjectNames order and items in cache order, and a
                // subject with no cached list is skipped. An item is kept only when ResourceCache
                // reports it downloaded and isTuijian is false. Duplicates across subjects are not
                // merged.
                for (int i = 0; i < AppConstants.subjectNames.length; i++) {
                    List<ZhiShiItemBean> inViewPageList = ObjectCache.readCacheList(b, AppConstants.subjectNames[i]);
                    if (inViewPageList != null)
                        for (int j = 0; j < inViewPageList.size(); j++) {
                            if (ResourceCache.getInstance().isResourceDownloaded(inViewPageList.get(j))) {
                                if (!inViewPageList.get(j).isTuijian) {
                                    list.add(inViewPageList.get(j));
                                }
                            }
                        }
                }
                a0(new Runnable() {
                    @Override
                    public void run() {
                        // The field is set only here, and the same list instance is handed to the
                        // callback.
                        downloadedItems = list;
                        callback.onData(downloadedItems);
                    }
                });
            }
        });
    }

    @Override
    String getTitleText() {
        return "我的下载";
    }
}
