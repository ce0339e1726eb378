package viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.am1105.sdkx.Web.ResourceApi;
import com.am1105.sdkx.application.DemoApplication;
import com.am1105.sdkx.bean.HomeDataBean;

import callback.ResponseCallback;

import app.common.ObjectCache;
import app.common.ResponseParser;

/**
 * Home page data: the server-defined modules and the hot study plans. Banners are loaded by the
 * fragment itself. The module response is cached under "home", which the fragment shows before
 * live data arrives.
 */
public class HomeViewModel extends ViewModel {

    private final MutableLiveData<HomeDataBean> homeData = new MutableLiveData<>();

    public LiveData<HomeDataBean> getHomeData() {
        return homeData;
    }

    /**
     * Loads the modules, then the hot plans, and publishes one bean after both have answered. A
     * failed request leaves its list null.
     */
    public void refreshHomeData() {
        final HomeDataBean bean = new HomeDataBean();
        ResourceApi.getResourcePreview(100, 1, new ResponseCallback() {
            @Override
            public void onResponse(int code, String response, Boolean success) {
                if (success) {
                    bean.mModuleList = ResponseParser.parseHomeModuleList(response);
                    ObjectCache.writeCache(DemoApplication.getInstance(), response, "home");
                }
                ResourceApi.getDeviceResourceStats(1111, 1, new ResponseCallback() {
                    @Override
                    public void onResponse(int code, String response, Boolean success) {
                        if (success) {
                            bean.mPlanList = ResponseParser.parseStudyPlanList(response);
                        }
                        homeData.setValue(bean);
                    }
                });
            }
        });
    }
}
