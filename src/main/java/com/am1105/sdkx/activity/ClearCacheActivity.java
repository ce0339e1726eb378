/*
 * Lists every resource that has been downloaded for the subjects in AppConstants.subjectNames and
 * lets the user select entries and delete their cached files. onCreate wires the views and adapter
 * first, then loadCache fills the shared items list, which onClick and refreshSelectAll later read
 * and change in place. Selection lives on each ZhiShiItemBean's isSelect flag. While entries
 * exist, the select-all and cancel buttons are swapped so that only one of them shows at a time.
 */
package com.am1105.sdkx.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.am1105.sdkx.R;
import com.am1105.sdkx.adapter.CacheAdapter;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ObjectCache;
import app.storage.ResourceCache;

import zuo.biao.library.base.BaseActivity;

public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the beans shown in the list. It is null until loadCache's runnable assigns a new list,
     * and the delete branch removes entries from it directly.
     */
    List<ZhiShiItemBean> items;
    private CacheAdapter adapter;
    private RecyclerView recyclerView;
    private AppCompatButton deleteBtn,selectAllBtn,cancelBtn;


    public static Intent newIntent(Context c) {
        return new Intent(c, ClearCacheActivity.class);
    }

    /**
     * True shows select-all and hides cancel, and false does the reverse. The delete button is
     * left as it is.
     */
    private void setButtonsVisible(boolean haszhishi){
        if(haszhishi){
            selectAllBtn.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
        }else{
            selectAllBtn.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelBtn:
                // Clears every selection and redraws the rows. With nothing selected, select-all
                // is offered again.
                for(ZhiShiItemBean bean:items){
                    bean.isSelect=false;
                }
                adapter.notifyDataSetChanged();
                setButtonsVisible(true);
                break;
            case R.id.quanxuanBtn:
                // Marks every entry selected, which leaves cancel as the only useful button.
                for(ZhiShiItemBean bean:items){
                    bean.isSelect=true;
                }
                adapter.notifyDataSetChanged();
                setButtonsVisible(false);
                break;
            case R.id.deleteCacheBtn:
                boolean hasSelete=false;
                // With a null or empty list the click does nothing, and no message is shown.
                if(items!=null && items.size()>0){
                    // An explicit iterator is used because removing from the list inside a
                    // for-each loop would throw ConcurrentModificationException.
                    for(Iterator<ZhiShiItemBean> iterator = items.iterator(); iterator.hasNext(); ) {
                        ZhiShiItemBean bean = iterator.next();
                        if(bean.isSelect){
                            // The cached file is found by the name CommonUtils.getFileName derives
                            // from the bean's androidResourceUrl. The entry is then dropped from
                            // the list.
                            ResourceCache.getInstance().deleteResource(CommonUtils.getFileName(bean.androidResourceUrl));
                            iterator.remove();
                            Logger.d("======",bean.mainTitle+"已经移除");
                            hasSelete=true;
                        }
                    }

                    if(hasSelete){
                        h0("删除成功");
                        adapter.setNewData(items);
                        adapter.notifyDataSetChanged();
                        // Example: three entries with two selected leave one unselected entry, so
                        // refreshSelectAll shows select-all. If every entry was selected, the list
                        // is now empty and all three buttons are hidden.
                        if(items.size()>0){
                            refreshSelectAll();
                            deleteBtn.setVisibility(View.VISIBLE);
                        }else{
                            deleteBtn.setVisibility(View.INVISIBLE);
                            selectAllBtn.setVisibility(View.GONE);
                            cancelBtn.setVisibility(View.GONE);
                        }
                    }
                    else{
                        h0("没有要删除的缓存");
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        // initViews must run first, because the adapter and buttons it creates are used when
        // loadCache's results are applied.
        initViews();
        loadCache();
        initData();
    }


    /**
     * 在后台线程收集所有已下载的条目，然后在主线程刷新列表
     */
    public void loadCache(){
        Z("queryDownload", new Runnable() {
            @Override
            public void run() {
                items=new ArrayList<>();
                // Each subject's cached list is read, and only entries that ResourceCache reports
                // as downloaded are kept. A subject with no cached list is skipped.
                for(int i=0;i<AppConstants.subjectNames.length;i++){
                    List<ZhiShiItemBean> kepuList = ObjectCache.readCacheList(b, AppConstants.subjectNames[i]);
                    if(null!=kepuList ){
                        for(int k=0;k<kepuList.size();k++){
                            if(ResourceCache.getInstance().isResourceDownloaded(kepuList.get(k))){
                                items.add(kepuList.get(k));
                            }
                        }
                    }
                }

                a0(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setNewData(items);
                        adapter.notifyDataSetChanged();
                        // The delete and select-all buttons appear only when at least one
                        // downloaded entry was found.
                        if(items.size()>0){
                            deleteBtn.setVisibility(View.VISIBLE);
                            selectAllBtn.setVisibility(View.VISIBLE);
                        }else {
                            h0("没有缓存");
                            deleteBtn.setVisibility(View.INVISIBLE);
                            selectAllBtn.setVisibility(View.GONE);
                            cancelBtn.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
    }

    public void initViews() {
        J(R.id.backBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteBtn = J(R.id.deleteCacheBtn,this);
        selectAllBtn = J(R.id.quanxuanBtn,this);
        cancelBtn = J(R.id.cancelBtn,this);
        recyclerView = I(R.id.recycle);
        // Delete stays hidden until loadCache finds entries.
        deleteBtn.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(b));
        // The adapter starts with no data, and loadCache supplies the list later.
        adapter = new CacheAdapter(R.layout.itemview_cache_listview, null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only clicks on the checkbox view recompute whether select-all or cancel is
                // shown.
                switch (view.getId()) {
                    case R.id.checkbox:
                        refreshSelectAll();
                        break;
                }
            }
        });
    }

    /**
     * 只要还有未选中的条目就显示全选按钮，否则显示取消按钮
     */
    void refreshSelectAll(){
        // The loop stops at the first unselected entry. An empty list leaves hasFalse false, so
        // cancel would be shown.
        boolean hasFalse=false;
        for(ZhiShiItemBean bean:items){
            if(!bean.isSelect){
                hasFalse=true;
                break;
            }
        }
        setButtonsVisible(hasFalse);
    }

    public void initData() {
    }

}
