/*
 * Describes one learning resource and fills it from one of two sources: parse copies a typed list
 * record field by field, and parseJsonObject reads a fastjson object and also rebuilds
 * catalogDetailList. Both methods make version end in ".0". parseJsonObject also merges the two
 * price keys, turns borrowExpireTime into remaining-time text, and lets catalog entries override
 * term, chapter, unit and section. newMainModuleParse is a separate step that copies
 * currentPriceByWeek into pricingByWeek. Fields that a source does not name keep their earlier
 * values.
 */
package com.am1105.sdkx.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.common.CommonUtils;

public class ZhiShiItemBean implements Serializable {
    public String categoryImgUri; //横版宣传图
    public String categoryImgLineUri;
    public String iconImageUrl;
    public String detailImageUrl;
    public String subTitle;
    public String mainTitle;
    public String updateTime;
    public String summary;
    public String version; // 版本号
    public int partentId; // 类目根节点
    public int categoryId;
    public int sortId;

    public String questionFrom;
    public int catalogDetailId;
    public List<MelleLorCategoryBean.catalogItem> catalogDetailList;
    public int catalogId;


    public String androidResourceUrl; // 资源url
    public String term;
    public String chapter;
    public String unit;
    public String section;
    public int level1CategoryId;
    public String level1CategoryName;
    public String level2CategoryName; // 知识树的名字


    public int sortSequence;     // 总的序号
    public int pricingByWeek; // 价格，周
    public int clickCount;
    public int downloadCount;
    public int id;
    public int displaySeq; // 序号
    public int currentPriceByWeek;

    public int flagMemberFree;

    public int purchaseStatus;// 购买状态
    public String borrowExpireTime; // 免费服务截止时间

    public String deviceId; // 设备号

    public boolean flagOnlyMemberBuy;  // 是否只能会员购买
    public int status; // 资源状态
    public String createdatetime;  // 发布时间
    public String knowledgePoints; // 知识点

    public boolean flagLimitFree;
    public String limitFreeEndTime;
    public String endTime;

    public boolean purchase; // 是否购买

    public int appVersionStatus; // 资源状态

    public int planid = 0;//计划的id
    public boolean jqqdFlag = false;

    public boolean isSelect = false;
    public boolean isTuijian = false;
    public boolean flagZhuTi=false;//如果是专题才会有这个字段
    /**
     * Starts as the literal "undefined", not null; neither parse method sets it.
     */
    public String mFreeType = "undefined";


    /**
     * Overwrites pricingByWeek with currentPriceByWeek, so it must run after currentPriceByWeek is
     * set; parseJsonObject already keeps the two equal.
     */
    public void newMainModuleParse() {
        pricingByWeek = currentPriceByWeek;
    }

    /**
     * Unlike parseJsonObject, this keeps borrowExpireTime raw, sets partentId from
     * getLevel1Category, and leaves catalogDetailList, flagOnlyMemberBuy and status untouched.
     */
    public void parse(ZhishiListBean.ContentBean.RecordsBean addlist) {
        questionFrom = addlist.getQuestionFrom();
        id = addlist.getId();
        categoryId = addlist.getCategoryId();
        level2CategoryName = addlist.getLevel2CategoryName();
        mainTitle = addlist.getMainTitle();
        subTitle=addlist.getSubTitle();
        version = addlist.getVersion();
        // Appends ".0" unless it is already there, e.g. "1.2" becomes "1.2.0" and "2.0" stays; a
        // null version from the record throws here.
        if (!version.endsWith(".0")) {
            version += ".0";
        }
        summary=addlist.getSummary();
        iconImageUrl = addlist.getIconImageUrl();
        detailImageUrl = addlist.getDetailImageUrl();
        createdatetime=addlist.getCreateTime();
        updateTime= addlist.getUpdateTime();
        clickCount=addlist.getClickCount();
        downloadCount=addlist.getDownloadCount();
        androidResourceUrl=addlist.getAndroidResourceUrl();

        pricingByWeek=addlist.getPricingByWeek();
        purchase=addlist.isPurchase();
        flagLimitFree=addlist.isFlagLimitFree();
        limitFreeEndTime=addlist.getLimitFreeEndTime();

        endTime=addlist.getEndTime();
        borrowExpireTime=addlist.getBorrowExpireTime();
        deviceId=addlist.getDeviceId();

        partentId = addlist.getLevel1Category();



        //下面是知识点的字段
        displaySeq = addlist.getDisplaySeq(); // 序号
        term = addlist.getTerm();
        chapter = addlist.getChapter();
        unit = addlist.getUnit();
        section =addlist.getSection();
        knowledgePoints = addlist.getKnowledgePoints();
        sortSequence =addlist.getSortSequence();



    }

    public void parseJsonObject(JSONObject jsonObject) {
        // flagZhuTi is only ever raised, never cleared, so a reused bean keeps true from an
        // earlier topic.
        if (jsonObject.containsKey("flagIsTopic")){
            if (jsonObject.getBooleanValue("flagIsTopic")){
                flagZhuTi=true;
            }
        }
        // These unguarded reads overwrite fields even when the key is absent: getIntValue gives 0
        // and getString gives null.
        id = jsonObject.getIntValue("id");
        categoryId = jsonObject.getIntValue("categoryId");
        mainTitle = jsonObject.getString("mainTitle");
        subTitle=jsonObject.getString("subTitle");
        if (jsonObject.containsKey("updateTime")){
            updateTime=jsonObject.getString("updateTime");
        }
        // version is replaced only when present and non-empty, then normalized as in parse.
        if (jsonObject.containsKey("version") && !TextUtils.isEmpty(jsonObject.getString("version"))){
            version = jsonObject.getString("version");
            if (!version.endsWith(".0")) {
                 version += ".0";
           }
        }

        summary=jsonObject.getString("summary");
        iconImageUrl = jsonObject.getString("iconImageUrl");
        detailImageUrl = jsonObject.getString("detailImageUrl");
        androidResourceUrl = jsonObject.getString("resourceUrl");

        if (jsonObject.containsKey("clickCount")) clickCount = jsonObject.getIntValue("clickCount");
        if (jsonObject.containsKey("catalogDetailId"))
            catalogDetailId = jsonObject.getIntValue("catalogDetailId");
        if (jsonObject.containsKey("downloadCount"))
            downloadCount = jsonObject.getIntValue("downloadCount");
        // currentPriceByWeek wins over pricingByWeek, and currentPriceByWeek is then synced to the
        // result; e.g. pricingByWeek 5 and currentPriceByWeek 3 leave both at 3. With neither key,
        // currentPriceByWeek takes the existing pricingByWeek.
        if (jsonObject.containsKey("pricingByWeek"))
            pricingByWeek = jsonObject.getIntValue("pricingByWeek");
        if (jsonObject.containsKey("currentPriceByWeek"))
            pricingByWeek = jsonObject.getIntValue("currentPriceByWeek");
        currentPriceByWeek=pricingByWeek;

        if (jsonObject.containsKey("endTime"))
            endTime = jsonObject.getString("endTime");

        // Read unguarded, so a missing key resets these to false and null.
        flagLimitFree=jsonObject.getBooleanValue("flagLimitFree");
        limitFreeEndTime=jsonObject.getString("limitFreeEndTime");
        if (jsonObject.containsKey("purchase"))
            purchase = jsonObject.getBooleanValue("purchase");

        // A non-empty value is replaced by the CommonUtils.getRemainingTimeText result, so
        // afterwards the field holds display text, not the raw server time; an empty value is
        // kept.
        if (jsonObject.containsKey("borrowExpireTime")) {
            borrowExpireTime = jsonObject.getString("borrowExpireTime");
            if (!TextUtils.isEmpty(borrowExpireTime)) {
                borrowExpireTime = CommonUtils.getRemainingTimeText(borrowExpireTime);
            }
        }

        if (jsonObject.containsKey("deviceId"))
            deviceId = jsonObject.getString("deviceId");


        //下面是知识点的字段
        if (jsonObject.containsKey("section"))
            section = jsonObject.getString("section");
        // Like section, these direct-key values are only defaults: matching catalogDetailList
        // entries below overwrite them.
        if (jsonObject.containsKey("chapter"))
            chapter = jsonObject.getString("chapter");
        if (jsonObject.containsKey("unit"))
            unit = jsonObject.getString("unit");
        if (jsonObject.containsKey("term"))
            term = jsonObject.getString("term");


        level2CategoryName = jsonObject.getString("level2CategoryName");
        if (jsonObject.containsKey("level1CategoryName"))
            level1CategoryName = jsonObject.getString("level1CategoryName");

        // When present, level2CategoryId replaces the categoryId read at the top.
        if (jsonObject.containsKey("level2CategoryId"))
            categoryId = jsonObject.getIntValue("level2CategoryId");
        if (jsonObject.containsKey("displaySeq"))
            displaySeq = jsonObject.getIntValue("displaySeq"); // 序号

        if (jsonObject.containsKey("flagOnlyMemberBuy"))
            flagOnlyMemberBuy = jsonObject.getBooleanValue("flagOnlyMemberBuy");

        if (jsonObject.containsKey("status"))
            status = jsonObject.getIntValue("status");
        if (jsonObject.containsKey("appVersionStatus"))
            appVersionStatus = jsonObject.getIntValue("appVersionStatus");


        // Always replaced by a new list, so entries from an earlier parse never carry over, even
        // when the key is missing or null.
        catalogDetailList = new ArrayList<>();
        if (jsonObject.containsKey("catalogDetailList")) {
            JSONArray catalogDetailListJsonArray = jsonObject.getJSONArray("catalogDetailList");
            if (catalogDetailListJsonArray!=null) {
                for (int j = 0; j < catalogDetailListJsonArray.size(); j++) {
                    JSONObject json = catalogDetailListJsonArray.getJSONObject(j);
                    MelleLorCategoryBean.catalogItem catalogItem = new MelleLorCategoryBean.catalogItem();
                    catalogItem.id = json.getIntValue("id");
                    catalogItem.name = json.getString("name");
                    catalogItem.catalogUnit=json.getString("catalogUnit");
                    catalogDetailList.add(catalogItem);
                    // catalogUnit routes the entry name into a field: 章 or 课题 to chapter, 节 to
                    // section, 单元 to unit, 年级 to term. Later entries win, e.g. two 节 entries leave
                    // section as the second name; other units stay only in the list.
                    if ("章".equals(catalogItem.catalogUnit)||"课题".equals(catalogItem.catalogUnit)){
                        chapter=catalogItem.name;
                    }
                    if ("节".equals(catalogItem.catalogUnit)){
                        section=catalogItem.name;
                    }
                    if ("单元".equals(catalogItem.catalogUnit)){
                        unit=catalogItem.name;
                    }
                    if ("年级".equals(catalogItem.catalogUnit)){
                        term=catalogItem.name;
                    }
                }
            }
        }
    }
}
