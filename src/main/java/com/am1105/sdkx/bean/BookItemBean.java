/*
 * Serializable book model filled from a fastjson object by parseJsonObject. That method copies
 * scalar fields from differently named keys and builds the webs and resList lists from the
 * extendList and resourceList arrays. BookResourceItemBean and buyWeb are inner, non-static
 * classes, so each instance holds a reference to its enclosing book, and serializing one also
 * serializes that book.
 */
package com.am1105.sdkx.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookItemBean implements Serializable {
    public String title;
    public int id;
    public String pathofappicon;
    public String introduce;
    public String detailsImgUrl;
    public String cardBookJson;
    public long bookType;
    public boolean flagDeviceActived;

    public String minAndroidVersion;
    public String miniOSVersion;

    public String showImgUrl;  //AR宣传界面图片
    public String showIntroduce;//AR宣传页面的文字

    public List<BookResourceItemBean> resList;
    public List<buyWeb> webs;

    /**
     * parseJsonObject never sets this; it stays false unless a caller changes it.
     */
    public boolean isAddType = false;

    public void parseJsonObject(JSONObject jsonObject) {
        bookType = jsonObject.getIntValue("type");
        // Type 10 books also keep the whole source object as a JSON string in cardBookJson. For
        // other types the field is left unchanged.
        if (bookType == 10) {
            cardBookJson = jsonObject.toJSONString();
        }

        minAndroidVersion = jsonObject.getString("minAndroidAppVersion");
        miniOSVersion = jsonObject.getString("minIosAppVersion");

        flagDeviceActived = jsonObject.getBooleanValue("flagDeviceActived");
        title = jsonObject.getString("title");
        id = jsonObject.getIntValue("id");
        pathofappicon = jsonObject.getString("iconImageUrl");
        introduce = jsonObject.getString("summary");
        detailsImgUrl = jsonObject.getString("detailImageUrl");

        showImgUrl = jsonObject.getString("aRIntroduceImageUrl");
        showIntroduce = jsonObject.getString("aRIntroduce");


        // webs is created only when extendList is present, so it stays null for books without that
        // key. resList below is always replaced with a new list, which may be empty.
        JSONArray jsonArray = jsonObject.getJSONArray("extendList");
        if (jsonArray != null) {
            webs = new ArrayList<>();
            for (int i2 = 0; i2 < jsonArray.size(); i2++) {
                JSONObject itemObj = jsonArray.getJSONObject(i2);
                buyWeb web = new buyWeb();
                web.url = itemObj.getString("url");
                web.webname = itemObj.getString("website");
                webs.add(web);
            }

        }

        resList = new ArrayList<>();
        JSONArray resourceList = jsonObject.getJSONArray("resourceList");
        if (resourceList != null) {
            for (int j = 0; j < resourceList.size(); j++) {
                JSONObject itemObj = resourceList.getJSONObject(j);
                BookResourceItemBean itemBean = new BookResourceItemBean();
                itemBean.name = itemObj.getString("productName");
                // pageNum stays null when the key is absent. When present, the int value is turned
                // into text, so 12 becomes "12".
                if (itemObj.containsKey("pageNumber")) {
                    itemBean.pageNum = itemObj.getIntValue("pageNumber") + "";
                }

                itemBean.resImgurl = itemObj.getString("recognitionImageUrl");

                itemBean.resAndroidUrl = itemObj.getString("androidResourceUrl");
                itemBean.resIosUrl = itemObj.getString("iosResourceUrl");

                // The version is the integer as text plus ".0". For example, resourceVersionNumber
                // 3 gives "3.0".
                String mVersion = itemObj.getIntValue("resourceVersionNumber") + "";
                if (!mVersion.endsWith(".0"))
                    mVersion = mVersion + ".0";

                itemBean.version = mVersion;
                resList.add(itemBean);
            }
        }

    }

    public class BookResourceItemBean implements Serializable {

        public String name;
        public String version;
        public String pageNum;
        public String resImgurl;
        public String resAndroidUrl;
        public String resIosUrl;

    }

    public class buyWeb implements Serializable {
        public String url;
        public String webname;

    }

}
