/*
 * Groups three public lists, banners, study plans and home modules, each null until assigned.
 */
package com.am1105.sdkx.bean;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean implements Serializable {

    public List<BannerBean.Banner> mBannerList;
    public List<StudyPlanBean> mPlanList;
    public List<HomeModuleBean> mModuleList;
}
