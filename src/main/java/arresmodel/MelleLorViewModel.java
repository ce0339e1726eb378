/*
 * Fetches a resource category list once per loadResData call and turns its records into
 * CategoryBeans held in a MelleLorBean. That bean is published through LiveData for the page to
 * observe. Every answer, good or bad, publishes exactly one new bean.
 */
package arresmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.CategoryBean;
import com.am1105.sdkx.bean.MelleLorBean;

import java.util.ArrayList;

import callback.ResponseCallback;

/**
 * The AR resource tab's categories (one tab each), from the product category list: each record's
 * id and name become a CategoryBean's code and name.
 */
public class MelleLorViewModel extends ViewModel {

    private final MutableLiveData<MelleLorBean> resData = new MutableLiveData<>();

    public LiveData<MelleLorBean> getResData() {
        return resData;
    }

    /**
     * Publishes the categories in the server's order. A failed or unreadable answer publishes an
     * empty list, so the page is built without tabs rather than waiting.
     */
    public void loadResData() {
        ResourceApi.getResourceList(2, 1001, new ResponseCallback() {
            @Override
            public void onResponse(int code, String response, Boolean success) {
                MelleLorBean bean = new MelleLorBean();
                bean.list = new ArrayList<>();
                if (success) {
                    try {
                        // content may be an object holding records, as
                        // {"content":{"records":[...]}}, or the array itself; a missing content
                        // leaves records null and the list empty.
                        Object content = JSON.parseObject(response).get("content");
                        JSONArray records = content instanceof JSONObject
                                ? ((JSONObject) content).getJSONArray("records") : (JSONArray) content;
                        for (int i = 0; records != null && i < records.size(); i++) {
                            JSONObject record = records.getJSONObject(i);
                            CategoryBean category = new CategoryBean();
                            // getIntValue gives 0 for a record without an id.
                            category.categorycode = record.getIntValue("id");
                            category.categoryname = record.getString("name");
                            bean.list.add(category);
                        }
                    } catch (RuntimeException e) {
                        // Any parse or cast failure drops the records already added, so a
                        // half-read list is never published.
                        bean.list.clear();
                    }
                }
                // setValue, not postValue, relies on the callback running on the main thread.
                resData.setValue(bean);
            }
        });
    }
}
