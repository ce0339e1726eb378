/*
 * Builds the home screen's data by nesting three ResourceApi calls inside each other's callbacks
 * so they run one after another. All three write into one HomeDataBean captured by the callbacks,
 * and the bean reaches observers through the LiveData returned by getHomeData.
 */
package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.bean.BannerBean;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.HomeDataBean;

import callback.ResponseCallback;
import util.JsonUtils;

import app.common.ObjectCache;
import app.common.ResponseParser;

/**
 * Home page data: the server-defined modules, the hot study plans and the banners. The module
 * response is cached under "home", which the fragment shows before live data arrives.
 */
public class HomeViewModel extends ViewModel {

    /**
     * Holds the last published bean; each refresh builds a fresh bean, so observers never receive
     * one that is still being filled.
     */
    private final MutableLiveData<HomeDataBean> homeData = new MutableLiveData<>();

    public LiveData<HomeDataBean> getHomeData() {
        return homeData;
    }

    /**
     * Loads the modules, then the hot plans, then the banners, and publishes one bean after all have answered. A
     * failed request leaves its list null.
     */
    public void refreshHomeData() {
        // Created per call and shared by the three callbacks; two overlapping refreshes each fill
        // their own bean and publish it separately.
        final HomeDataBean bean = new HomeDataBean();
        ResourceApi.getResourcePreview(100, 1, new ResponseCallback() {
            @Override
            public void onResponse(int code, String response, Boolean success) {
                if (success) {
                    bean.mModuleList = ResponseParser.parseHomeModuleList(response);
                    // Only successful raw responses are cached, so a failed request leaves the
                    // earlier cached copy in place.
                    ObjectCache.writeCache(DemoApplication.getInstance(), response, "home");
                }
                // Started whether or not the first request succeeded, so one failure does not keep
                // the later lists from loading.
                ResourceApi.getDeviceResourceStats(1111, 1, new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response, Boolean success) {
                        if (success) {
                            bean.mPlanList = ResponseParser.parseStudyPlanList(response);
                        }
                        ResourceApi.requestBanners(22222, new ResponseCallback() {
                            @Override
                            public void onResponse(int code, String response, Boolean success) {
                                // A failed request, an unparsable body or a missing content field
                                // all leave mBannerList null.
                                BannerBean banners = success ? JsonUtils.fromJson(response, BannerBean.class) : null;
                                if (banners != null && banners.getContent() != null) {
                                    bean.mBannerList = banners.getContent().records;
                                }
                                // LiveData.setValue must be called on the main thread; this is the
                                // only place the bean is published, and it runs once per refresh
                                // even when all three requests failed.
                                homeData.setValue(bean);
                            }
                        });
                    }
                });
            }
        });
    }
}
