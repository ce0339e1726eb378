/*
 * A list screen of study records, shown under the "学习记录" title. Its first items can come from a
 * ZhiShiList in the intent. Fresh items come from a getNoticeList request, deduplicated by
 * ResponseParser, and are handed to the base list's DataCallback.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;

import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhiShiList;

import java.util.List;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;

/**
 * 学习记录
 *
 */
public class StudyHistoryActivity extends ZhiShiBaseListActivity {

    private List<ZhiShiItemBean> historyItems;

    /**
     * The list is packed under KNOWLEDGE_LIST_KEY, which is the key getListData reads back.
     */
    public static Intent newIntent(Context context, ZhiShiList list) {
        return new Intent(context, StudyHistoryActivity.class)
                .putExtra(AppConstants.KNOWLEDGE_LIST_KEY, list);
    }

    @Override
    List<ZhiShiItemBean> getListData() {
        ZhiShiList list = (ZhiShiList) getIntent().getSerializableExtra(AppConstants.KNOWLEDGE_LIST_KEY);
        // With no list in the intent this returns null.
        return list != null ? list.data : null;
    }

    @Override
    void loadData(DataCallback callback) {
        UserApi.getNoticeList(1000, 1, new ResponseCallback() {

            @Override
            public void onResponse(int requestCode, String url, Boolean isSuccess) {
                // The empty view is set from the reply before the success check, so it is updated
                // on both success and failure.
                CommonUtils.setEmptyViewByError(url, adapter, recyclerView);
                if (isSuccess) {
                    List<ZhiShiItemBean> items = ResponseParser.parseDistinctZhiShiRecords(url);
                    historyItems = items;
                    callback.onData(items);
                } else {
                    h0(url);
                    // On failure the callback still receives null, so the base list is always
                    // answered.
                    callback.onData(null);
                }
            }
        });
    }

    @Override
    String getTitleText() {
        return "学习记录";
    }
}
