/*
 * Builds a year-keyed map of question lists for one subject and publishes it through LiveData.
 * Callers set the subject and category ids, then call loadYears, which fetches the category's
 * years. loadYear requests each year in turn, starting the next request from the previous
 * callback, and publishes once the list is exhausted. A failed call or an empty year list
 * publishes null instead.
 */
package app.questionbank;

import callback.ResponseCallback;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.fastjson.JSON;
import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;
import com.am1105.sdkx.bean.ZhishiListBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.common.ResponseParser;

public class QuestionBankViewModel extends ViewModel {
    /**
     * Receives null when the category is -1 or no years come back. Otherwise it receives a bean
     * whose content holds one map.
     */
    private MutableLiveData<MelleLorCategoryBean> resultData = new MutableLiveData<>();

    public LiveData<MelleLorCategoryBean> getResultData() {
        return resultData;
    }

    private String subjectId;
    /**
     * As an int it defaults to 0. Setting -1 makes loadYears publish null without making a
     * request.
     */
    private int categoryId;
    private List<Integer> yearList;
    /**
     * Keys keep the order in which years were loaded, which is the order of yearList.
     */
    private LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> yearMap;
    /**
     * Index into yearList of the year currently being requested.
     */
    private int yearIndex = 0;

    public void loadYears() {
        if (categoryId == -1) {
            resultData.setValue(null);
            return;
        }
        ResourceApi.getResourceByFormat(categoryId, 1053, new ResponseCallback() {
            @Override
            public void onResponse(int request, String result, Boolean success) {
                if (request != 1053)
                    return;
                List<Integer> list = null;
                if (success)
                    list = ResponseParser.parseIntegerList(result);
                // A failed call leaves list null, so failure and an empty result both end here.
                if (list == null || list.size() == 0) {
                    resultData.setValue(null);
                    return;
                }
                // A fresh map on each load, so entries from an earlier loadYears call are not
                // carried over.
                yearMap = new LinkedHashMap<>();
                yearList = list;
                startLoading();
            }
        });
    }

    private void startLoading() {
        yearIndex = 0;
        loadYear(yearIndex);
    }

    /**
     * Requests run one at a time: each callback increments yearIndex and calls this again, so only
     * one year request is outstanding at once.
     */
    void loadYear(int position) {
        if (position < yearList.size()) {
            int year = yearList.get(position);
            ResourceApi.getCategoryResources(subjectId, year, 1052, new ResponseCallback() {
                @Override
                public void onResponse(int request, String result, Boolean success) {
                    if (request != 1052)
                        return;
                    // A failed year adds no entry, but the chain still moves on to the next year.
                    if (success) {
                        List<ZhishiListBean.ContentBean.RecordsBean> list =
                                JSON.parseObject(result, ZhishiListBean.class).getContent().getRecords();
                        List<MelleLorCategoryBean.CategoryItemRes> items = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            ZhiShiItemBean itemBean = new ZhiShiItemBean();
                            itemBean.parse(list.get(i));
                            // The records carry no subject name; the page asked for this subject.
                            itemBean.level1CategoryName = subjectId;
                            MelleLorCategoryBean.CategoryItemRes itemRes = new MelleLorCategoryBean.CategoryItemRes();
                            itemRes.parse(itemBean);
                            itemRes.displaySeq = itemRes.sortSequence;
                            items.add(itemRes);
                        }
                        // The key is the year followed by a fixed suffix; for example, 2019 gives
                        // "2019年试题". A repeated year in the list overwrites its earlier entry.
                        yearMap.put(year + "年试题", items);
                    }
                    yearIndex++;
                    loadYear(yearIndex);
                }
            });
        } else {
            // Reached when position equals the list size. content is a one-element list wrapping
            // yearMap, even if every year failed and the map is empty.
            MelleLorCategoryBean bean = new MelleLorCategoryBean();
            List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>> contents = new ArrayList<>();
            contents.add(yearMap);
            bean.content = contents;
            resultData.setValue(bean);
        }
    }

    /**
     * Must be called before loadYears, which reads this value.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
