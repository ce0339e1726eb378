/*
 * Holds shared settings as public static fields: service identifiers, six subject display names,
 * string keys for passing data, paging defaults, and integer request and error codes.
 */
package app.common;

/**
 * Mutable public statics shared app-wide; updateDownloadUrl starts empty.
 */
public class AppConstants {
    public static String updateDownloadUrl="";
    public static String appKey="YOUR_APP_KEY";
    public static String wechatAppId ="YOUR_WECHAT_APP_ID";
    public static String qqAppId="YOUR_QQ_APP_ID";
    public static String signSecret="YOUR_SIGN_SECRET";
    public static String[] subjectNames={
            "初中物理",
            "初中数学",
            "初中化学",
            "科普知识",
            "初中生物",
            "初中地理",
    };
    public static String ITEM_DATA_KEY="itemData";
    public static String ITEM_TYPE_DATA_KEY="itemTypeData";
    public static String USER_DATA_KEY="userData";
    public static String KNOWLEDGE_LIST_KEY="zhishiList";
    public static String PROTOCOL_KEY="protacal";
    /**
     * The paging defaults are index 1 and size 10; because the fields are not final, an assignment
     * anywhere changes them for every reader.
     */
    public static int defaultPageIndex=1;
    public static int defaultPageSize=10;
    public static int requestCodeLogin=20;
    public static int requestCodePick=40;
    public static int requestCodeCrop=50;
    public static int requestCodeCamera=20;
    public static int requestCodeAlbum=30;
    public static int errorCodeNotLogin=1014;
}
