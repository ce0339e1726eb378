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
 * The AR resource tab's categories (one tab each), from the product category list.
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
                        Object content = JSON.parseObject(response).get("content");
                        JSONArray records = content instanceof JSONObject
                                ? ((JSONObject) content).getJSONArray("records") : (JSONArray) content;
                        if (records != null) {
                            bean.list.addAll(records.toJavaList(CategoryBean.class));
                        }
                    } catch (RuntimeException e) {
                        bean.list.clear();
                    }
                }
                resData.setValue(bean);
            }
        });
    }
}
