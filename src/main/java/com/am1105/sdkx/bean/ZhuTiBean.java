/*
 * Holds one topic entry in public fields and fills them in place from a list record through parse.
 */
package com.am1105.sdkx.bean;

public class ZhuTiBean {

    public int id;
 // 商品id
    public int sortId;
 // 排序id
    public String title;
 // 明显标题
    public String subtitle;
 // 副标题
    public String imageUrl;
 // 图标地址
    public int visitedcount;
 // 访问次数
    public String createdatetime;
 // 创建时间
    public int weekPrice;
    public boolean ispurchased;
    public String detailImageUrl;
    public String introduce;
    public String enddate;

    /**
     * Overwrites this object's fields from the record, renaming as it goes: summary becomes
     * introduce, pricingByWeek becomes weekPrice, clickCount becomes visitedcount and endTime
     * becomes enddate. sortId and subtitle-independent fields not listed here keep their earlier
     * values, so sortId stays 0 on a fresh object. A null record throws on the first getter.
     */
    public void parse(ZhishiListBean.ContentBean.RecordsBean map){
        ZhuTiBean resultZhuBean=this;
        resultZhuBean.id=map.getId();
        resultZhuBean.title=map.getMainTitle();
        resultZhuBean.subtitle=map.getSubTitle();
        resultZhuBean.introduce=map.getSummary();
        resultZhuBean.imageUrl=map.getIconImageUrl();
        resultZhuBean.detailImageUrl=map.getDetailImageUrl();
        resultZhuBean.createdatetime=map.getCreateTime();
        resultZhuBean.weekPrice=map.getPricingByWeek();
        resultZhuBean.visitedcount=map.getClickCount();
        resultZhuBean.ispurchased=map.isPurchase();
        resultZhuBean.enddate=map.getEndTime();

    }
}
