/*
 * Supplies the favorites screen built on ZhiShiBaseListActivity. getListData takes an initial list
 * from the launching intent. loadData fetches favorites through UserApi.getMessageList and merges
 * their groups into one list, and finish hands that fetched list back to the caller as the
 * activity result.
 */
package com.am1105.sdkx.activity;

import callback.ResponseCallback;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.am1105.sdkx.Web.UserApi;
import com.am1105.sdkx.bean.NewCollectionBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.model.ZhiShiList;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConstants;
import app.common.CommonUtils;

public class CollectionListActivity extends ZhiShiBaseListActivity {
	private List<ZhiShiItemBean> items2;

	public static Intent newIntent(Context c, ZhiShiList list) {
		return new Intent(c, CollectionListActivity.class).putExtra(AppConstants.KNOWLEDGE_LIST_KEY, list);
	}
	@Override
	String getTitleText() {
		return "我的收藏";
	}

	@Override
	public void finish() {
		// A result is set only after a successful load has filled items2. Otherwise the caller
		// gets no data back.
		if(items2!=null){
			Intent intent = new Intent();
			ZhiShiList list=new ZhiShiList();
			list.data=items2;
			intent.putExtra(AppConstants.KNOWLEDGE_LIST_KEY,list);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	List<ZhiShiItemBean> getListData() {
		ZhiShiList list=(ZhiShiList)getIntent().getSerializableExtra(AppConstants.KNOWLEDGE_LIST_KEY);
		if(list!=null){
			return list.data;
		}
		// Returns null when the intent carries no ZhiShiList under KNOWLEDGE_LIST_KEY.
		return null;
	}

	@Override
	void loadData(DataCallback callback) {
		UserApi.getMessageList(1000, 1, new ResponseCallback() {
			@Override
			public void onResponse(int type, String response, Boolean rspOk) {
				CommonUtils.setEmptyViewByError(response, adapter, recyclerView);
				if(rspOk){
					NewCollectionBean bean= JSON.parseObject(response, NewCollectionBean.class);
					List<ZhiShiItemBean> list=new ArrayList<>();
					// 将按分组返回的收藏合并为一个列表
					if(null!=bean.content && bean.content.size()>0){
						// Example: groups of 2 and 3 items become one list of 5, in the map's key
						// order.
						for(String key:bean.content.keySet()){
							list.addAll(bean.content.get(key));
						}
					}
					items2=list;
					callback.onData(list);
				}else {
					h0(response);
					// On failure the callback is still invoked, with null instead of a list.
					callback.onData(null);
				}
			}
		});
	}
}
