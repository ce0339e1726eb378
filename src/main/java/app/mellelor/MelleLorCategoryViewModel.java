/*
 * Loads the resources of one category and publishes them, merged with extra items, through
 * LiveData. refreshResources asks for a resource list and then either broadcasts a changed list or
 * calls fetchCategories. fetchCategories caches the category's items under categoryKey, optionally
 * fetches id strings for detailKey, and hands the category response to buildResult. buildResult
 * parses a MelleLorCategoryBean, issues a second item query and, when that answers with code 1013,
 * appends matching items into the bean before setting result. Call setCategoryKey, and
 * setDetailKey when wanted, before refreshResources, because every callback reads those fields
 * only when it runs.
 */
package app.mellelor;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSONArray;
import com.am1105.sdkx.Web.ApiUrls;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import callback.ResponseCallback;

import util.JsonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.common.ObjectCache;
import app.common.ResponseParser;

public class MelleLorCategoryViewModel extends ViewModel {

    private MutableLiveData<MelleLorCategoryBean> result;

    /**
     * Serves as the request key for queryCategoryResources, the cache key for ObjectCache and the
     * "data" extra of the refresh broadcast.
     */
    private String categoryKey;

    public MelleLorCategoryViewModel(){
        List<String> resCategoryKeys = new ArrayList<>();
        List<Integer> resCategoryNames = new ArrayList<>();
        // Created here so observers from getResult always have an object to subscribe to before
        // any request finishes.
        result = new MutableLiveData<>();
    }

    public LiveData<MelleLorCategoryBean>  getResult()
    {
        return result;
    }

    public void refreshResources(){

        // A successful response whose message differs from the stored FirstActivity.resourceList only
        // broadcasts and stores the message. Any other response reloads the categories.
        ResourceApi.getResourceList(2,1001,new ResponseCallback(){
            @Override
            public void onResponse(int code ,String message ,Boolean ok){
                if(ok && !message.equals(FirstActivity.resourceList)){
                    // The broadcast goes through the static NewFirstActivity.appContext, so that
                    // context must already be set when this response arrives.
                    Intent intent = new Intent();
                    intent.setAction("ACTION_REFRESH_AR_RES_PAGE");
                    intent.putExtra("data",categoryKey);
                    NewFirstActivity.appContext.sendBroadcast(intent);
                    FirstActivity.resourceList = message;
                }else {
                    fetchCategories();
                }
            }

        });

    }

    /**
     * Optional; when null or empty, fetchCategories skips the detail query and buildResult gets
     * null ids.
     */
    private String detailKey;

    public void setDetailKey(String key) {
        this.detailKey = key;
    }

    public void setCategoryKey(String key){
        this.categoryKey = key;
    }

    /**
     * Relies on LinkedHashMap insertion order, so the key returned is the one inserted last; an
     * empty map makes keys.get(-1) throw IndexOutOfBoundsException.
     */
    private String lastKey(LinkedHashMap map){
        List<String> keys = new ArrayList<>(map.keySet());
        // 获取最后一个键
        String lastKey = keys.get(keys.size() - 1);
        return lastKey;
    }

    /**
     * When success is false, bean stays null; the follow-up query still runs, nothing is merged,
     * and result is set to null.
     */
    private void buildResult(String key, Boolean success, List<String> ids){
        MelleLorCategoryBean bean = success ?
                ResponseParser.parseCategoryMap(key,ids):null;

        long start = System.currentTimeMillis() ;
        final MelleLorCategoryBean baseBean = bean;
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, Boolean ok) {
                switch (code){
                    case 1013:

                        List<ZhiShiItemBean> zhiShiItemBeans = ResponseParser.parseCategorizedZhiShiList(message);
                        if(ok){
                            zhiShiItemBeans = ResponseParser.parseCategorizedZhiShiList(message);
                        }

                        // Merging needs a non-empty item list and a parsed bean; otherwise
                        // baseBean is published as it is, which may be null.
                        if(zhiShiItemBeans!=null &&zhiShiItemBeans.size()>0 &&
                                baseBean!=null){

                            List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>>  list = baseBean.content;
                            if(list != null && list.size()>0){
                                LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> map = baseBean.content.get(0);
                                if(map!=null){
                                    for(String key : map.keySet()){
                                        List<MelleLorCategoryBean.CategoryItemRes> categoryItemReses = map.get(key);
                                        if(categoryItemReses.size()>0){

                                            for(ZhiShiItemBean item : zhiShiItemBeans){
                                                // An item matches a list when its categoryId equals
                                                // the first entry's resourceLevel2CategoryId and the
                                                // map key is that entry's level-2 name or is the
                                                // map's last key. For example, with keys "A" then
                                                // "B", an item whose id matches B's first entry is
                                                // appended to B even if B's first entry names
                                                // another category.
                                                if( (item.categoryId == categoryItemReses.get(0).resourceLevel2CategoryId && key.equals(categoryItemReses.get(0).resourceLevel2CategoryName)
                                                ||(item.categoryId == categoryItemReses.get(0).resourceLevel2CategoryId && key.equals(lastKey(map))))){
                                                    // The added entry copies unit, chapter, term and
                                                    // section from the list's current last entry. After
                                                    // one append, later matches copy from that appended
                                                    // entry, which carries the same values.
                                                    MelleLorCategoryBean.CategoryItemRes hotComment = new MelleLorCategoryBean.CategoryItemRes();
                                                    hotComment.parse(item);
                                                    hotComment.unitName = categoryItemReses.get(categoryItemReses.size()-1).unitName;

                                                    hotComment.chapterName = categoryItemReses.get(categoryItemReses.size()-1).chapterName;
                                                    hotComment.term = categoryItemReses.get(categoryItemReses.size()-1).term;
                                                    hotComment.secetionName = categoryItemReses.get(categoryItemReses.size()-1).secetionName;
                                                    hotComment.jqqdFlag = true;
                                                    categoryItemReses.add(hotComment);
                                                }
                                            }
                                        }

                                    }

                                }

                            }

                        }

                        // LiveData.setValue must run on the main thread, so this callback has to
                        // be delivered there.
                        result.setValue(baseBean);
                        long end = System.currentTimeMillis();

                        break;
                    // Responses with any other code leave result unchanged.
                    default:
                        break;
                }
            }

        };
        // The callback acts only when the response code is 1013, the same value passed as the
        // fourth argument here.
        ResourceApi.queryItems(10, 111
                , 1, 1013, callback);
    }

    private void fetchCategories(){

        long start = System.currentTimeMillis() ;
        ResponseCallback info = new ResponseCallback(){
            @Override
            public void onResponse(int code, String message, Boolean ok){
                // Elapsed time runs from building this callback to the category response and is
                // shown only when ApiUrls.debugEnabled is set.
                long end = System.currentTimeMillis(); // 获取结束时间
                showToast(categoryKey + "   花费时间 (" + (end - start) + " ms)");
                if(ok){
                    // The cache page and the download lists read each subject's resources under its name.
                    List<ZhiShiItemBean> subjectResources = new ArrayList<>();
                    // Only JSONArray values under "content" are flattened into one list; values of
                    // any other type are skipped.
                    for(Object tagList : JsonUtils.parseObject(message).getJSONObject("content").values()){
                        if(tagList instanceof JSONArray){
                            subjectResources.addAll(((JSONArray) tagList).toJavaList(ZhiShiItemBean.class));
                        }
                    }
                    ObjectCache.writeCache(DemoApplication.getInstance(), subjectResources, categoryKey);
                }

                // Either branch ends in buildResult with the category message and its ok flag; the
                // detail response only decides the ids.
                if(!TextUtils.isEmpty(detailKey)) {
                    ResourceApi.queryDetail(detailKey, new ResponseCallback() {
                        @Override
                        public void onResponse(int detailCode, String detailMessage, Boolean detailOk) {
                            if(detailOk) {
                                List<String> ids = new ArrayList<>();
                                // A missing "content" array leaves ids empty rather than null;
                                // only a failed detail request passes null.
                                JSONArray jsonArray = JsonUtils.parseObject(detailMessage).getJSONArray("content");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        ids.add(jsonArray.getString(i));
                                    }
                                }
                                buildResult(message,ok,ids);
                            }else{
                                buildResult(message,ok,null);
                            }
                        }
                    });

                }else {
                    buildResult(message,ok,null);
                }

            }

        };

        ResourceApi.queryCategoryResources(categoryKey,info);

    }


    /**
     * Shows nothing unless ApiUrls.debugEnabled is set; it uses the static
     * NewFirstActivity.appContext.
     */
    private void showToast(String message) {
        if(ApiUrls.debugEnabled) {
            Toast.makeText(NewFirstActivity.appContext,message,Toast.LENGTH_LONG).show();
        }
    }


}
