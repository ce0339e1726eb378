/*
 * Loads the study-plan page with two chained requests. First comes the recommended plan list,
 * then, from inside that callback, the user's own plans. A single StudyPlanPageBean is published
 * after the second request returns. A failed request leaves its list null, but the page is still
 * published, so observers always get a value and can stop refreshing.
 */
package com.am1105.sdkx.activity.newui.ui.studyplan;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.StudyPlanPageBean;

import callback.ResponseCallback;

import util.Logger;

import app.common.ResponseParser;

public class StudyPlanViewModel extends ViewModel {

    /**
     * Written with setValue, which LiveData accepts only on the main thread, so the response
     * callbacks must run there.
     */
    private MutableLiveData<StudyPlanPageBean> planPage = new MutableLiveData<>();

    public LiveData<StudyPlanPageBean> getPlanPage() {
        return planPage;
    }

    public void loadPlanPage() {
        // A fresh bean for each load; both callbacks fill fields of this same instance before it
        // is published.
        final StudyPlanPageBean pageBean = new StudyPlanPageBean();
        ResourceApi.getDeviceResourceStats(1111, 1, new ResponseCallback() {
            @Override
            public void onResponse(int code, String message, Boolean success) {
                Logger.e(message);
                if (success) {
                    pageBean.mPlanList = ResponseParser.parseStudyPlanList(message);
                }
                ResourceApi.getResourceIndex(1111, 1, new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String message, Boolean success) {
                        Logger.e(message);
                        if (success) {
                            pageBean.mMyPlanList = ResponseParser.parseStudyPlanList(message);
                        }
                        planPage.setValue(pageBean);
                    }
                });
            }
        });
    }
}
