/*
 * Turns server JSON response strings into the app's beans, lists and plain values. Most parsers
 * start from one envelope: a top-level object whose content field holds an object, an array or a
 * single value, read through getContentObject, getContentArray or the parse*Content helpers. Paged
 * lists go one level deeper, into content.records. Each list parser walks its array in server
 * order and fills one bean per element, either through that bean's own parse method or through
 * fastjson's field mapping. Missing or unparsable input usually gives null, but a few parsers
 * return an empty bean or list, so callers must check which rule a method follows; the class holds
 * no state.
 */
package app.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.bean.MelleLorCategoryBean;
import com.am1105.sdkx.bean.BookBPayBean;
import com.am1105.sdkx.bean.BookItemBean;
import com.am1105.sdkx.bean.ClassBean;
import com.am1105.sdkx.bean.CoinGetBean;
import com.am1105.sdkx.bean.CoinInfo;
import com.am1105.sdkx.bean.HomeModuleBean;
import com.am1105.sdkx.bean.JiGouScanResult;
import com.am1105.sdkx.bean.MemBerTypeBean;
import com.am1105.sdkx.bean.NoticeBean;
import com.am1105.sdkx.bean.OrderBean;
import com.am1105.sdkx.bean.QiuzhishiFeedBackBean;
import com.am1105.sdkx.bean.SearchResultBean;
import com.am1105.sdkx.bean.StudyPlanBean;
import com.am1105.sdkx.bean.VersionBean;
import com.am1105.sdkx.bean.ZhiShiItemBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import util.JsonUtils;
import util.Logger;
import util.StringUtil;
import zuo.biao.library.observer.UserInfoBean;

/**
 * 服务端返回数据的解析
 */
public class ResponseParser {

    /**
     * 获取会员列表数据
     *
     * @param response
     * @return
     */
    public static List<MemBerTypeBean> parseMemberTypeList(String response) {
        // Here content must be a JSON array. If the response can't be parsed or content is
        // missing, getContentArray gives null and so does this method; an empty array gives an
        // empty list.
        JSONArray contentArray = getContentArray(response);
        if (contentArray == null) return null;
        List<MemBerTypeBean> memBerTypeBeanList = new ArrayList();
        for (int index = 0; index < contentArray.size(); index++) {
            JSONObject itemJSON = contentArray.getJSONObject(index);
            // MemBerTypeBean.parseJsonObject fills each bean. Every element is added, so the list
            // is as long as the array.
            MemBerTypeBean memBerTypeBean = new MemBerTypeBean();
            memBerTypeBean.parseJsonObject(itemJSON);
            memBerTypeBeanList.add(memBerTypeBean);
        }
        return memBerTypeBeanList;
    }

    /**
     * 获取Home列表数据中的记录列表
     *
     * @param response
     * @return
     */
    public static List<HomeModuleBean> parseHomeModuleList(String response) {
        // Paged payload: the items sit under content.records. A missing content object or records
        // array returns null, not an empty list.
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<HomeModuleBean> moduleList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            // Each record is written back to JSON text and mapped onto HomeModuleBean by field
            // name through fastjson, unlike the parsers that call a bean's own parseJsonObject.
            moduleList.add(JSON.parseObject(recordsArray.getJSONObject(i).toJSONString(), HomeModuleBean.class));
        }

        return moduleList;
    }

    /**
     * 公告数据解析
     *
     * @param response
     * @return
     */
    public static List<NoticeBean> parseNoticeList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<NoticeBean> list = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            // NoticeBean reads its own fields from the record; the list keeps server order.
            NoticeBean noticeBean = new NoticeBean();
            noticeBean.parseJsonObject(jsonObject);
            list.add(noticeBean);
        }

        return list;
    }

    /**
     * 获字符串列表中的content字段
     *
     * @param response
     * @return
     */
    public static List<String> parseStringList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<String> list = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            // Only the content field of each record is kept. A record without it still adds a null
            // entry, so the list length matches the records count.
            list.add(jsonObject.getString("content"));
        }

        return list;
    }

    /**
     * 解析商品订单列表
     *
     * @param response
     * @return
     */
    public static List<OrderBean> parseOrderProductList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<OrderBean> orderList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            OrderBean orderBean = new OrderBean();
            // parseProductJSONObject is the product-order variant. Book, coin and member orders
            // below use their own OrderBean parse methods on the same records shape.
            orderBean.parseProductJSONObject(jsonObject);

            orderList.add(orderBean);
        }

        return orderList;
    }

    /**
     * 整形数字列表解析
     *
     * @param respnse
     * @return
     */
    public static List<Integer> parseIntegerList(String respnse) {
        // Content must be an array of numbers, e.g. {"content":[3,5]} gives [3, 5]. getInteger
        // yields null for a null element, so entries may be null.
        JSONArray contentArray = parseArrayContent(respnse);
        if (contentArray == null) return null;
        List<Integer> intList = new ArrayList<>();
        for (int i = 0; i < contentArray.size(); i++) {
            intList.add(contentArray.getInteger(i));
        }
        return intList;
    }

    /**
     * 解析搜索结果
     *
     * @param response
     * @return
     */
    public static SearchResultBean parseSearchResult(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject != null) {
            // The whole content object is mapped onto SearchResultBean by fastjson. A missing
            // content object gives null.
            return JSON.parseObject(contentObject.toJSONString(), SearchResultBean.class);
        }
        return null;
    }

    /**
     * 读取学习计划中的信息
     *
     * @param response
     * @return
     */
    public static StudyPlanBean parseStudyPlan(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;

        // The same fastjson mapping as the list variant below, applied to the single plan held in
        // content.
        return JSON.parseObject(contentObject.toJSONString(), StudyPlanBean.class);
    }

    /**
     * 获取学习计划列表
     *
     * @param response
     * @return
     */
    public static List<StudyPlanBean> parseStudyPlanList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray recordsArray = contentObject.getJSONArray("records");
        if (recordsArray == null) return null;

        List<StudyPlanBean> studyPlanList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            // Each record is mapped independently, so one plan's missing fields leave only that
            // bean's fields at their defaults.
            StudyPlanBean studyPlanBean = JSON.parseObject(jsonObject.toJSONString(), StudyPlanBean.class);
            studyPlanList.add(studyPlanBean);
        }

        return studyPlanList;
    }

    /**
     * Builds a VersionBean by hand from content. A missing content object gives null; missing
     * fields read as 0, false or null through fastjson's getXxxValue and getString.
     */
    public static VersionBean parseVersion(String resp) {
        JSONObject contentObject = getContentObject(resp);
        if (contentObject == null) return null;
        VersionBean version = new VersionBean();
        version.visitorloginflag = contentObject.getIntValue("guestLoginStatus");
        version.downloadurl = contentObject.getString("downloadUrl");
        String versionName = contentObject.getString("version");
        // Every lowercase v is removed, not only a leading one: "v1.2.0" becomes "1.2.0". A null
        // version stays null and is stored as is.
        if (versionName != null && versionName.contains("v")) {
            version.versionName = versionName.replace("v", "");
        } else {
            version.versionName = versionName;
        }
        version.publishStatus = contentObject.getIntValue("publishStatus");
        version.forceUpdate = contentObject.getBooleanValue("forceUpdate");
        return version;
    }

    /**
     * 解析返回中的整形值
     *
     * @param response
     * @return
     */
    public static int parseIntResult(String response) {
        // Thin wrapper over parseIntContent: 0 when the response can't be parsed or content is
        // missing, so 0 can't be told apart from a real zero.
        return parseIntContent(response);
    }

    /**
     * 解析返回中的布尔值
     *
     * @param response
     * @return
     */
    public static boolean parseBooleanResult(String response) {
        // Thin wrapper over parseBooleanContent. Failure and a real false both read as false.
        return parseBooleanContent(response);
    }

    /**
     * 知识相关接口的返回解析
     */

    public static ZhiShiItemBean parseZhiShiItem(String response) {
        // Content must be an object; ZhiShiItemBean.parseJsonObject reads every field from it.
        JSONObject jsonObject = getContentObject(response);
        if (jsonObject == null) return null;
        ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
        zhiShiItemBean.parseJsonObject(jsonObject);
        return zhiShiItemBean;
    }

    /**
     * 获取知识列表的数据
     *
     * @param response
     * @return
     */
    public static List<ZhiShiItemBean> parseZhiShiItemList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        // Same records walk as the other paged lists. Each item is filled by its own
        // parseJsonObject and kept in order.
        List<ZhiShiItemBean> zhiShiItemBeanList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
            zhiShiItemBean.parseJsonObject(jsonObject);

            zhiShiItemBeanList.add(zhiShiItemBean);
        }

        return zhiShiItemBeanList;
    }

    /**
     * 解析反馈数据列表
     *
     * @param response
     * @return
     */
    public static List<QiuzhishiFeedBackBean> parseFeedBackList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<QiuzhishiFeedBackBean> qiuzhishiFeedBackBeanList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            // Each feedback record is parsed by the bean itself; no filtering, so every record
            // gives one entry.
            QiuzhishiFeedBackBean bean = new QiuzhishiFeedBackBean();
            bean.parseJsonObject(jsonObject);
            qiuzhishiFeedBackBeanList.add(bean);
        }
        return qiuzhishiFeedBackBeanList;
    }

    /**
     * 用于AR资源解析中的单位数据的设置
     *
     * @param categoryItemResList/资源列表
     */
    private static void resetCategoryUnits(List<MelleLorCategoryBean.CategoryItemRes> categoryItemResList) {
        // A null list is ignored. Otherwise resetUnitInfo runs on each item in place, so the lists
        // held by the parsed bean are changed directly.
        if (categoryItemResList == null) return;
        for (MelleLorCategoryBean.CategoryItemRes item : categoryItemResList) {
            item.resetUnitInfo();
        }
    }

    /**
     * 解析用户信息
     *
     * @param chooseUserInfo
     * @return
     */
    public static UserInfoBean parseUserInfo(String chooseUserInfo) {
        // A null or unparsable input, or one without content, returns an empty bean, never null.
        // Missing numeric fields read as 0 and missing booleans as false.
        UserInfoBean userInfoBean = new UserInfoBean();
        JSONObject jsonObject = JsonUtils.parseJsonObject(chooseUserInfo);
        if (jsonObject == null) return userInfoBean;
        // From here on every field is read from the inner content object, not the outer envelope.
        jsonObject = jsonObject.getJSONObject("content");
        if (jsonObject == null) return userInfoBean;

        userInfoBean.id = jsonObject.getIntValue("id");
        userInfoBean.aliasname = jsonObject.getString("nickName");
        userInfoBean.thirdpartyAccount = jsonObject.getString("thirdpartyAccount");
        userInfoBean.thirdpartyNickName = jsonObject.getString("thirdpartyNickName");
        userInfoBean.telphone = jsonObject.getString("phone");
        userInfoBean.email = jsonObject.getString("email");
        // Only whether a password value is present is kept; the password text itself is not stored
        // on the bean.
        userInfoBean.setPsd = !TextUtils.isEmpty(jsonObject.getString("password"));
        userInfoBean.continueSignDayCount = jsonObject.getIntValue("continueSignDayCount");
        userInfoBean.flagTodaySign = jsonObject.getBooleanValue("flagTodaySign");

        // Codes other than 10, 20 and 30, including the 0 a missing gender reads as, leave usersex
        // unset.
        switch (jsonObject.getIntValue("gender")) {
            case 10:
                userInfoBean.usersex = "男";
                break;
            case 20:
                userInfoBean.usersex = "女";
                break;
            case 30:
                userInfoBean.usersex = "保密";
                break;
            default:
                break;
        }

        userInfoBean.avatar = jsonObject.getString("profilePhotoUrl");
        if (!TextUtils.isEmpty(jsonObject.getString("birthDate"))) {
            // birthDate must match "yyyy-MM-dd HH:mm:ss" and is re-rendered in the year年month月day日
            // pattern. On ParseException the trace is printed and formatedBirthday stays unset,
            // while parsing of the other fields goes on.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
            try {
                userInfoBean.formatedBirthday = sdf2.format(sdf.parse(jsonObject.getString("birthDate")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Codes 10 to 90 in steps of 10 map to levels. Any other value, including the 0 read for a
        // missing field, leaves education unset.
        switch (jsonObject.getIntValue("education")) {
            case 10:
                userInfoBean.education = "幼儿园";
                break;
            case 20:
                userInfoBean.education = "小学";
                break;
            case 30:
                userInfoBean.education = "初中";
                break;
            case 40:
                userInfoBean.education = "高中";
                break;
            case 50:
                userInfoBean.education = "大专";
                break;
            case 60:
                userInfoBean.education = "本科";
                break;
            case 70:
                userInfoBean.education = "硕士";
                break;
            case 80:
                userInfoBean.education = "博士";
                break;
            case 90:
                userInfoBean.education = "其它";
                break;
            default:
                break;
        }

        userInfoBean.KXnumber = jsonObject.getString("number");

        // Coins are set only when the account object exists; otherwise the bean keeps its default.
        JSONObject accountJSONObject = jsonObject.getJSONObject("account");
        if (accountJSONObject != null) {
            userInfoBean.coins = accountJSONObject.getIntValue("currentCoinQuantity");
        }

        JSONArray memberInfoArray = jsonObject.getJSONArray("memberTypeList");
        if (memberInfoArray != null) {
            List<UserInfoBean.MemberInfo> memberInfoList = new ArrayList();
            for (int i = 0; i < memberInfoArray.size(); i++) {
                JSONObject memberObject = memberInfoArray.getJSONObject(i);
                UserInfoBean.MemberInfo memberInfoBean = new UserInfoBean.MemberInfo();
                // Entries with another osType are still added to the list, but as empty MemberInfo
                // objects with no fields filled.
                if (memberObject.getIntValue("osType") == 10) {
                    //仅填充osType为10的会员数据
                    memberInfoBean.memberGroupId = memberObject.getIntValue("memberGroupId");
                    memberInfoBean.trueName = memberObject.getString("memberProductName");
                    memberInfoBean.startTimeFormat = memberObject.getString("startTime");
                    memberInfoBean.endTimeFormat = memberObject.getString("endTime");

                    //多维度会员数据赋值
                    JSONArray productPrivilegeArray = memberObject.getJSONArray("productPriviledgeList");
                    if (productPrivilegeArray != null) {
                        // The array is sized to the privilege count and each slot is filled in the
                        // same position as its JSON element.
                        UserInfoBean.ProductCategory[] productCategoryArray = new UserInfoBean.ProductCategory[productPrivilegeArray.size()];
                        for (int j = 0; j < productPrivilegeArray.size(); j++) {
                            JSONObject ppJSONObject = productPrivilegeArray.getJSONObject(j);
                            UserInfoBean.ProductCategory productCategory = new UserInfoBean.ProductCategory();

                            productCategory.categoryId = ppJSONObject.getIntValue("categoryId");
                            productCategory.catalogId = ppJSONObject.getIntValue("catalogId");
                            productCategory.catalogDetailId = ppJSONObject.getIntValue("catalogDetailId");
                            productCategory.catalogDetailChildId = ppJSONObject.getIntValue("catalogDetailChildId");
                            productCategoryArray[j] = productCategory;
                        }
                        memberInfoBean.productCategoryIdList = productCategoryArray;
                    }
                }
                memberInfoList.add(memberInfoBean);
            }
            // Sorting runs after every entry, unfilled ones included, has been added. It uses
            // MemberInfo's natural ordering, which this call needs MemberInfo to be Comparable
            // for.
            Collections.sort(memberInfoList);
            userInfoBean.memberInfoList = memberInfoList;
        }
        // thirdpartyAccountList is set only when the array exists. Each binding is copied field by
        // field in server order.
        JSONArray thirdpartyJSONArray = jsonObject.getJSONArray("thirdpartyAccountList");
        if (thirdpartyJSONArray != null) {
            List<UserInfoBean.ThirdpartyBinding> thirdpartyBindingList = new ArrayList();
            for (int i = 0; i < thirdpartyJSONArray.size(); i++) {
                JSONObject thirdpartyJSONObject = thirdpartyJSONArray.getJSONObject(i);
                UserInfoBean.ThirdpartyBinding thirdpartyBinding = new UserInfoBean.ThirdpartyBinding();
                thirdpartyBinding.id = thirdpartyJSONObject.getIntValue("id");
                thirdpartyBinding.appId = thirdpartyJSONObject.getIntValue("appId");
                thirdpartyBinding.thirdpartyBindType = thirdpartyJSONObject.getIntValue("thirdpartyBindType");
                thirdpartyBinding.userId = thirdpartyJSONObject.getIntValue("userId");
                thirdpartyBinding.thirdpartyAccount = thirdpartyJSONObject.getString("thirdpartyAccount");
                thirdpartyBinding.thirdpartyAvatarUrl = thirdpartyJSONObject.getString("thirdpartyAvatarUrl");
                thirdpartyBinding.thirdpartyNickName = thirdpartyJSONObject.getString("thirdpartyNickName");

                thirdpartyBindingList.add(thirdpartyBinding);
            }
            userInfoBean.thirdpartyAccountList = thirdpartyBindingList;
        }

        return userInfoBean;
    }

    /**
     * 判断请求是否成功
     *
     * @param response
     * @return
     */
    public static boolean isSuccessResponse(String response) {
        // Null or empty input fails before any parsing.
        if (response == null || StringUtil.isEmpty(response)) {
            return false;
        }

        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
        // Only a top-level code of exactly 200 is success. An unparsable body or a missing code
        // reads as 0 and fails.
        int code = jsonObject == null ? 0 : jsonObject.getIntValue("code");

        return code == 200;
    }

    //response中的数据解析
    //*************************************************************************************************************

    /**
     * 获取布尔值
     *
     * @param response
     * @return
     */
    public static boolean parseBooleanContent(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // False when the response can't be parsed or content is missing, so failure looks the same
        // as a real false.
        return jsonObject == null ? false : jsonObject.getBooleanValue("content");
    }

    /**
     * 解析返回结果中的整形值
     *
     * @param response
     * @return
     */
    public static int parseIntContent(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // 0 on an unparsable response or missing content.
        return jsonObject == null ? 0 : jsonObject.getIntValue("content");
    }

    /**
     * 解析返回结果中Content字段下的数组数据
     *
     * @param response
     * @return
     */
    public static JSONArray parseArrayContent(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // Null when the response can't be parsed or content is missing. Unlike getContentObject,
        // this reads content as an array.
        return jsonObject == null ? null : jsonObject.getJSONArray("content");
    }

    /**
     * 解析返回结果中Content字段下的Object数据
     *
     * @param response
     * @return
     */
    public static JSONObject parseObjectContent(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        return jsonObject == null ? null : jsonObject.getJSONObject("content");
    }

    /**
     * 获取content字段内容，注意：数组形式
     *
     * @param response
     * @return
     */
    static JSONArray getContentArray(String response) {
        // Same reading as parseArrayContent, but package-private; the member type and coin list
        // parsers in this class use it.
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        return jsonObject == null ? null : jsonObject.getJSONArray("content");
    }

    /**
     * 获取content字段内容，注意：Object形式
     *
     * @param response
     * @return
     */
    public static JSONObject getContentObject(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // Shared entry point for most parsers here. It yields the content object, or null when
        // parsing fails or content is missing.
        return jsonObject == null ? null : jsonObject.getJSONObject("content");
    }

    /**
     * 获取CONTENT字段内容，注意String形式
     *
     * @param response
     * @return
     */
    public static String getContentString(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // getString also renders a non-string content value, such as a number or nested object, as
        // text.
        return jsonObject == null ? null : jsonObject.getString("content");
    }

    /**
     * Parses a category response into a bean whose single content map is reordered. With no
     * requested categories the keys come out reversed; otherwise requested keys come first in
     * request order, then the rest. Every list that ends up in the result first passes through
     * resetCategoryUnits.
     */
    public static MelleLorCategoryBean parseCategoryMap(String response, List<String> categorys) {
        JSONObject jsonObject;
        // Parsed with JSON.parseObject directly rather than JsonUtils. The top-level object is
        // kept because it is serialized again for the bean mapping.
        JSONObject zoneObject = JSON.parseObject(response);
        jsonObject = zoneObject.getJSONObject("content");
        if (jsonObject == null) return null;

        List<String> emptyKeyList = new ArrayList<>();
        // Keys whose values are plain strings are only collected here. They are removed in a
        // second loop, because removing entries while iterating the key set would break the
        // iteration.
        Set<String> keySet = jsonObject.keySet(); //key集合
        for (String key : keySet) {
            if (jsonObject.get(key) instanceof String) {
                //当data中的value只是String时
                Logger.log(key + "是空的");
                emptyKeyList.add(key);
            }
        }

        //移除值为字符串的key
        for (String key : emptyKeyList) {
            // Removal changes the content object still held inside zoneObject, so the
            // re-serialized text below no longer carries those keys. Only object or array values
            // reach the bean mapping.
            jsonObject.fluentRemove(key);
        }

        MelleLorCategoryBean melleLorCategoryBean = JSON.parseObject(zoneObject.toJSONString(), MelleLorCategoryBean.class);
        if (melleLorCategoryBean == null) return null;

        // No requested categories: the first content map's keys come out in reverse of their
        // parsed order, e.g. a, b, c becomes c, b, a.
        if (categorys == null || categorys.size() == 0) {
            //倒序
            List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>> content = new ArrayList<>();
            // A copy of the entries is walked from its end with a ListIterator. This needs content
            // to hold at least one map.
            ListIterator<Map.Entry<String, List<MelleLorCategoryBean.CategoryItemRes>>> itor = new ArrayList<>(melleLorCategoryBean.content.get(0).entrySet()).listIterator(melleLorCategoryBean.content.get(0).size());
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> tagMapListLinkedHashMap = new LinkedHashMap<>();
            while (itor.hasPrevious()) {
                Map.Entry<String, List<MelleLorCategoryBean.CategoryItemRes>> entry = itor.previous();
                ResponseParser.resetCategoryUnits(entry.getValue());
                tagMapListLinkedHashMap.put(entry.getKey(), entry.getValue());
            }
            // A new bean replaces the parsed one, so only the reordered content map is returned
            // and anything else the mapping produced is dropped.
            melleLorCategoryBean = new MelleLorCategoryBean();
            content.add(tagMapListLinkedHashMap);
            melleLorCategoryBean.content = content;
            return melleLorCategoryBean;
        }
        else {
            //标准输出
            List<LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>>> content = new ArrayList<>();
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> tagMapListLinkedHashMap = new LinkedHashMap<>();
            // Requested order: with original keys a, b, c and categorys [c, x, a], c and a go in
            // first, x is skipped because it is absent, then b is appended, giving c, a, b.
            LinkedHashMap<String, List<MelleLorCategoryBean.CategoryItemRes>> originalResult = melleLorCategoryBean.content.get(0);
            //有序添加取值
            for (int index = 0; index < categorys.size(); index++) {
                // For each requested name the key array is rebuilt and every original key is
                // compared against it. A name missing from the map adds nothing; a repeated name
                // re-puts the same key, which keeps its first position.
                for (int ii = 0; ii < originalResult.keySet().size(); ii++) {
                    String item_ii = originalResult.keySet().toArray(new String[]{})[ii];
                    if (item_ii.equals(categorys.get(index))) {
                        //排除不是查询的标签
                        ResponseParser.resetCategoryUnits(originalResult.get(categorys.get(index)));
                        tagMapListLinkedHashMap.put(categorys.get(index), originalResult.get(categorys.get(index)));
                    }
                }
            }
            // When every original key has already been placed, the append pass is skipped.
            if (tagMapListLinkedHashMap.size() != originalResult.size()) {
                //追加未在查询列表中的标签
                for (int ii = 0; ii < originalResult.keySet().size(); ii++) {
                    String item_ii = originalResult.keySet().toArray(new String[]{})[ii];// 判断当前标签是否已在HashMap中
                    // Keys not yet placed are appended in their original relative order.
                    if (!tagMapListLinkedHashMap.containsKey(item_ii)) {
                        ResponseParser.resetCategoryUnits(originalResult.get(item_ii));
                        tagMapListLinkedHashMap.put(item_ii, originalResult.get(item_ii));
                    }
                }
            }
            melleLorCategoryBean = new MelleLorCategoryBean();
            content.add(tagMapListLinkedHashMap);
            melleLorCategoryBean.content = content;
            return melleLorCategoryBean;
        }
    }

    public static BookBPayBean parseBookBuy(String response) {
        /**
         * "bookId": 0,
         * "priceList": [
         * {
         * "id": 0,
         * "price": 0,
         * "type": 0
         * }
         * ],
         * "resourceCount": 0,
         * "resourceId": 0,
         * "title": "string"
         */
        BookBPayBean bookBPayBean = new BookBPayBean();
        // Unlike most parsers, missing content returns an empty bean, not null, and its priceList
        // is then left unset. Any parsed content always gets a list, which is empty when priceList
        // is absent.
        JSONObject jsonObject = getContentObject(response);
        if (jsonObject == null) return bookBPayBean;

        bookBPayBean.bookid = jsonObject.getIntValue("bookId");
        bookBPayBean.resourceId = jsonObject.getIntValue("resourceId");
        bookBPayBean.resCountInBook = jsonObject.getIntValue("resourceCount");
        bookBPayBean.flagResourceSell = jsonObject.getBooleanValue("flagResourceSell");

        bookBPayBean.title = jsonObject.getString("title");
        bookBPayBean.iconUrl = jsonObject.getString("iconImage");
        // The same title value fills both title and bookname.
        bookBPayBean.bookname = jsonObject.getString("title");

        bookBPayBean.priceList = new ArrayList<>();
        JSONArray priceListArray = jsonObject.getJSONArray("priceList");
        if (priceListArray != null) {
            for (int i = 0; i < priceListArray.size(); i++) {
                JSONObject priceObj = priceListArray.getJSONObject(i);
                BookBPayBean.BookBPayItemBean priceListBean = new BookBPayBean.BookBPayItemBean();
                priceListBean.id = priceObj.getIntValue("id");
                // Price is read as an int, so a fractional price in the JSON would be truncated by
                // fastjson's conversion.
                priceListBean.price = priceObj.getIntValue("price");
                priceListBean.type = priceObj.getIntValue("type");

                bookBPayBean.priceList.add(priceListBean);
            }
        }

        return bookBPayBean;
    }

    /**
     * 单本图书解析
     *
     * @param response
     * @return
     */
    public static BookItemBean parseBookItem(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        BookItemBean bookItemBean = new BookItemBean();
        bookItemBean.parseJsonObject(contentObject);

        // A book that is not device-activated comes back as null, the same as a failed parse, so
        // callers can't tell the two apart.
        return bookItemBean.flagDeviceActived ? bookItemBean : null;
    }

    /**
     * 图书列表解析
     *
     * @param response
     * @return
     */
    public static List<BookItemBean> parseBookItemList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray jsonArray = contentObject.getJSONArray("records");
        if (jsonArray == null) return null;

        List<BookItemBean> bookItemBeanList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            BookItemBean bookItem = new BookItemBean();
            // parseJsonObject sets flagDeviceActived, which the filter below reads. The result can
            // be empty even when records are not.
            bookItem.parseJsonObject(jsonObject);

            //仅保留已激活的图书
            if(bookItem.flagDeviceActived) {
                bookItemBeanList.add(bookItem);
            }
        }

        return bookItemBeanList;
    }

    public static List<OrderBean> parseBookOrderList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray jsonArray = contentObject.getJSONArray("records");
        if (jsonArray == null) return null;
        List<OrderBean> orderList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            OrderBean orderBean = new OrderBean();
            // Book orders use parseBookJSONObject; every record is added without filtering.
            orderBean.parseBookJSONObject(jsonObject);

            orderList.add(orderBean);
        }

        return orderList;
    }

    public static List<ZhiShiItemBean> parseCategorizedZhiShiList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray jsonArray = contentObject.getJSONArray("records");
        if (jsonArray == null) return null;
        List<ZhiShiItemBean> zhiShiItemList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
            // When both keys are present, categoryLevel2Id wins because it is applied second:
            // {"categoryId":3,"categoryLevel2Id":7} sets categoryId to 7. With neither key,
            // categoryId keeps the bean's default.
            if (jsonObject.containsKey("categoryId")) {
                zhiShiItemBean.categoryId = jsonObject.getIntValue("categoryId");
            }
            if (jsonObject.containsKey("categoryLevel2Id")) {
                zhiShiItemBean.categoryId = jsonObject.getIntValue("categoryLevel2Id");
            }

            zhiShiItemBean.level1CategoryName = jsonObject.getString("level1CategoryName");
            zhiShiItemBean.mainTitle = jsonObject.getString("mainTitle");
            zhiShiItemBean.subTitle = jsonObject.getString("subTitle");
            // One imageUrl feeds both the detail and the icon image.
            zhiShiItemBean.detailImageUrl = jsonObject.getString("imageUrl");
            zhiShiItemBean.iconImageUrl = jsonObject.getString("imageUrl");
            // Every item built here has jqqdFlag set to true, which sets items from this parser
            // apart from those filled by parseJsonObject.
            zhiShiItemBean.jqqdFlag = true;

            zhiShiItemList.add(zhiShiItemBean);
        }
        return zhiShiItemList;
    }

    public static List<ClassBean> parseClassList(String response) {
        JSONArray contentArray = parseArrayContent(response);
        if (contentArray == null) return null;
        List<ClassBean> classBeanList = new ArrayList<>();
        for (int i = 0; i < contentArray.size(); i++) {
            // Each element of the content array is mapped onto ClassBean by fastjson; the records
            // level isn't used here.
            classBeanList.add(JSON.parseObject(contentArray.getJSONObject(i).toJSONString(), ClassBean.class));
        }
        return classBeanList;
    }

    public static List<CoinInfo> parseCoinInfoList(String response) {
        JSONArray contentArray = getContentArray(response);
        if (contentArray == null) return null;
        List<CoinInfo> coinInfoList = new ArrayList<>();
        // Entries whose osType isn't 10 are dropped entirely, unlike parseUserInfo, which keeps
        // empty placeholders.
        for (int i = 0; i < contentArray.size(); i++) {
            JSONObject contentObj = contentArray.getJSONObject(i);
            if (contentObj.getIntValue("osType") == 10) {//仅获取IOS下面的数据
                CoinInfo coinInfo = new CoinInfo();
                coinInfo.name = contentObj.getString("name");
                // The product identifier is taken from the iosId field.
                coinInfo.googleProductId = contentObj.getString("iosId");
                coinInfo.id = contentObj.getIntValue("id");
                coinInfo.price = contentObj.getIntValue("price");

                coinInfoList.add(coinInfo);
            }
        }
        return coinInfoList;
    }

    /**
     * 解析购买ku币的订单列表
     *
     * @param response
     * @return
     */
    public static List<OrderBean> parseCoinOrderList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray jsonArray = contentObject.getJSONArray("records");
        if (jsonArray == null) return null;

        List<OrderBean> orderList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            OrderBean orderBean = new OrderBean();
            // A record is kept only when parseCoinJSONObject returns true, so the list may be
            // shorter than records.
            if (orderBean.parseCoinJSONObject(jsonObject)) {
                orderList.add(orderBean);
            }
        }

        return orderList;
    }

    /**
     * 酷币获得数据列表解析
     *
     * @param response
     * @return
     */
    public static List<CoinGetBean> parseCoinGetList(String response) {
        JSONObject contentObj = getContentObject(response);
        if (contentObj == null) return null;
        JSONArray recordsArray = contentObj.getJSONArray("records");
        if (recordsArray == null) return null;

        List<CoinGetBean> coinGetBeanList = new ArrayList();
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject jsonObject = recordsArray.getJSONObject(i);
            CoinGetBean coinGetBean = new CoinGetBean();
            // Each record fills one CoinGetBean through its own parser, in server order.
            coinGetBean.parseJsonObject(jsonObject);
            coinGetBeanList.add(coinGetBean);
        }

        return coinGetBeanList;
    }

    /**
     * 解析返回中content字段的布尔值
     *
     * @param response
     * @return
     */
    public static boolean isContentTrue(String response) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);

        // Same result as parseBooleanContent: false for failure, missing content or a false value.
        return jsonObject == null ? false : jsonObject.getBooleanValue("content");
    }

    /**
     * 知识资源数据解析
     *
     * @param response
     * @return
     */
    public static List<ZhiShiItemBean> parseDistinctZhiShiList(String response) {
        // mainTitleList holds the titles already kept. The first item with a title wins and later
        // ones are dropped, so titles A, B, A give two items; a null title is kept at most once.
        // contains is linear, so cost grows with the square of the record count.
        List<String> mainTitleList = new ArrayList<>();
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
        // Every failure path here returns null, unlike parseDistinctZhiShiRecords, which returns
        // an empty list.
        if (jsonObject == null) return null;
        jsonObject = jsonObject.getJSONObject("content");
        if (jsonObject == null) return null;
        JSONArray contentArray = jsonObject.getJSONArray("records");
        if (contentArray == null) return null;
        List<ZhiShiItemBean> zhiShiItemBeanList = new ArrayList<>();

        for (int i = 0; i < contentArray.size(); i++) {
            JSONObject jsonObj = contentArray.getJSONObject(i);
            ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
            zhiShiItemBean.parseJsonObject(jsonObj);
            if (!mainTitleList.contains(zhiShiItemBean.mainTitle)) {
                zhiShiItemBeanList.add(zhiShiItemBean);
                mainTitleList.add(zhiShiItemBean.mainTitle);
            }
        }
        //去重后返回结果
        return zhiShiItemBeanList;
    }

    /**
     * 解析知识资源列表(按mainTitle去重)
     *
     * @param response
     * @return
     */
    public static List<ZhiShiItemBean> parseDistinctZhiShiRecords(String response) {
        // Same first-wins dedupe by mainTitle as parseDistinctZhiShiList, but every failure path
        // returns this empty list instead of null.
        List<ZhiShiItemBean> zhiShiItemBeanList = new ArrayList<>();
        List<String> mainTitleList = new ArrayList<>();
        //Json body解析
        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
        if (jsonObject == null) return zhiShiItemBeanList;
        jsonObject = jsonObject.getJSONObject("content");
        if (jsonObject == null) return zhiShiItemBeanList;
        JSONArray recordsArray = jsonObject.getJSONArray("records");
        if (recordsArray == null) return zhiShiItemBeanList;
        for (int i = 0; i < recordsArray.size(); i++) {
            JSONObject zhishiObject = recordsArray.getJSONObject(i);
            ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
            zhiShiItemBean.parseJsonObject(zhishiObject);
            if (!mainTitleList.contains(zhiShiItemBean.mainTitle)) {
                zhiShiItemBeanList.add(zhiShiItemBean);
                mainTitleList.add(zhiShiItemBean.mainTitle);
            }
        }

        return zhiShiItemBeanList;
    }

    public static JiGouScanResult parseBorrowScanResult(String content) {
        // Reads the top-level object itself, not content. The same object fills both the item bean
        // and the borrow outcome fields.
        JSONObject jsonObject = JsonUtils.parseJsonObject(content);
        if (jsonObject == null) return null;
        JiGouScanResult jiGouScanResult = new JiGouScanResult();
        ZhiShiItemBean zhiShiItemBean = new ZhiShiItemBean();
        zhiShiItemBean.parseJsonObject(jsonObject);
        jiGouScanResult.data = zhiShiItemBean;
        jiGouScanResult.reason = jsonObject.getString("borrowFailedReason");
        jiGouScanResult.result = jsonObject.getBooleanValue("borrowSuccess");
        // A reason mentioning the limit is replaced by a message built from
        // orgDevice.authUserMaxBorrowCount, e.g. 5 gives "每人最多可借阅5个资源，您可先归还部分资源后再借阅".
        if (jiGouScanResult.reason != null && jiGouScanResult.reason.contains("最大限制")) {
            jiGouScanResult.reason = String.format("每人最多可借阅%s个资源，您可先归还部分资源后再借阅", jsonObject.getJSONObject("orgDevice").getIntValue("authUserMaxBorrowCount") + "");
        }

        // Only a failed borrow whose reason mentions 借完 gets the waiting message, with
        // shouldWaitUtilTime inserted as text. This check runs after the limit rewrite, so it
        // tests the possibly rewritten reason.
        if (!jiGouScanResult.result && jiGouScanResult.reason.contains("借完")) {
            jiGouScanResult.reason = String.format("授权已满，请等待借阅归还，最早借阅将在%s后自动归还", jsonObject.getString("shouldWaitUtilTime"));
        }
        return jiGouScanResult;
    }

    public static MemBerTypeBean parseMemberType(String content) {
        JSONObject contentObject = getContentObject(content);

        if (contentObject == null) return null;
        // The bean comes from content.memberType; null when either level is missing.
        JSONObject memberTypeObject = contentObject.getJSONObject("memberType");

        if (memberTypeObject != null) {
            MemBerTypeBean memBerTypeBean = new MemBerTypeBean();
            memBerTypeBean.parseJsonObject(memberTypeObject);

            return memBerTypeBean;
        }
        return null;
    }

    public static String parseContentText(String content) {

        // Alias of getContentString: content as text, or null when parsing fails or content is
        // missing.
        return getContentString(content);
    }

    /**
     * 解析会员订单列表
     *
     * @param response
     * @return
     */
    public static List<OrderBean> parseMemberOrderList(String response) {
        JSONObject contentObject = getContentObject(response);
        if (contentObject == null) return null;
        JSONArray jsonArray = contentObject.getJSONArray("records");
        if (jsonArray == null) return null;

        List<OrderBean> orderList = new ArrayList();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            OrderBean orderBean = new OrderBean();
            // Member orders use parseMemberJSONObject, and every record is added in server order.
            orderBean.parseMemberJSONObject(jsonObject);

            orderList.add(orderBean);
        }

        return orderList;
    }
}
