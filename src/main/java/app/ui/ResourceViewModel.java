/*
 * Holds the resource list for ResourcePickFragment in LiveData so it outlives the fragment's view.
 * loadResources fetches the term list for a course and parses it into a list of category maps. It
 * then publishes the list stored under the requested type key. It publishes null when the request
 * fails, parsing yields nothing, or no map has that key.
 */
package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import callback.ResponseCallback;

import app.common.ResponseParser;

import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.MelleLorCategoryBean;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResourceViewModel extends ViewModel {
    private MutableLiveData<List<MelleLorCategoryBean.CategoryItemRes>> resourcesData;

    public ResourceViewModel() {
        resourcesData = new MutableLiveData<>();
    }

    public LiveData<List<MelleLorCategoryBean.CategoryItemRes>> getResourceData() {
        return resourcesData;
    }

    public void loadResources(String type, String course) {
        ResourceApi.getTermList(course, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Boolean isSuccess) {
                MelleLorCategoryBean categoryBean = null;
                if (isSuccess) {
                    categoryBean = ResponseParser.parseCategoryMap(result, null);
                }
                List<MelleLorCategoryBean.CategoryItemRes> resources = null;
                if (categoryBean != null) {
                    // Every map in content is scanned. break only leaves the key loop of the
                    // current map, so if several maps hold the type, the list from the last one
                    // wins.
                    for (int i=0;i<categoryBean.content.size();i++) {
                        Map<String, List<MelleLorCategoryBean.CategoryItemRes>> map = categoryBean.content.get(i);
                        Iterator iterator = map.keySet().iterator();
                        while (iterator.hasNext()) {
                            if (((String) iterator.next()).equals(type)) {
                                resources = (List<MelleLorCategoryBean.CategoryItemRes>) map.get(type);
                                break;
                            }
                        }
                    }
                }
                // setValue is always called, even with null, so observers learn about a failed or
                // empty load as well as a successful one.
                resourcesData.setValue(resources);
            }
        });
    }
}
