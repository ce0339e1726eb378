/*
 * Holds every server root and endpoint path that the request helpers combine. Field initializers
 * run in source order first, then the static block at the end calls useServer, which overwrites
 * the host-bearing fields with a local server root built from a system property or environment
 * variable. URL fields derived from other fields are computed at that moment and are not
 * recomputed by later assignments, so useServer is the only place that keeps them consistent. The
 * paths are relative, with no leading slash, because ApiHelper appends them directly to appUrl,
 * which ends in "/". Some paths are format strings that must be filled in before use.
 */
package com.am1105.sdkx.Web;

public class ApiUrls {

    //----------------- 动态配置 ----------------------------//

    public static boolean debugEnabled;

    public static String baseUrl = "http://api.example/app/";
    public static String testServerUrl = "http://203.0.113.1:6103/";

    /**
     * The bucket names are not touched by useServer and keep these values.
     */
    public static String testOssBucket = "arshop-test";
    public static String releaseOssBucket = "arshop-release";

    public static String ossUrlPrimary = "http://oss-a.example";
    public static String ossUrlBackup = "http://oss-b.example";

    public static String mobUrlPrimary = "http://mob-a.example";
    public static String mobUrlBackup = "http://mob-b.example";


    //----------------- URL, PATH ----------------------------//
    public static String appUrl = "http://api.example/app/";
    /**
     * Release-side copies that useServer reassigns from the backup OSS and mob roots.
     */
    public static String ossBucketRelease = "arshop-release";
    public static String ossUrlRelease = "http://oss-b.example";
    public static String mobUrlRelease = "http://mob-b.example";
    /**
     * Concatenated once, from the appUrl value at this point in class initialization. useServer
     * recomputes it, but a direct assignment to appUrl elsewhere would leave it pointing at the
     * old root.
     */
    public static String wxPayNotifyUrl = appUrl + "wxPay/notify";
    public static String alipayNotifyUrl = appUrl + "alipay/notify";
    /**
     * An absolute URL, used through ApiHelper.getUrl rather than with the appUrl prefix.
     */
    public static String googlePayQueryUrl = "http://billing.example/googlepay/queryOrder.json";
    public static String wxUnifiedOrderUrl = "https://api.mch.weixin.qq.com/pay/unifiedorder";
    public static String arCorePluginUrl = "https://files.example/plugins/Google_Play_Services_for_AR_1.19.apk";

    //-----------   PATH   -------------------//

    public static String registPath = "v1/portal/regist";
    public static String loginPath = "v1/portal/login";
    public static String logoutPath = "v1/portal/logout";
    public static String forgetPwdPath = "v1/portal/forgetPwd";
    public static String smsPath = "v1/sms";
    public static String smsCheckPath = "v1/sms/check";
    public static String productCategoryListPath = "v1/productCategory/list";
    public static String announceListPath = "v1/announce/list";

    public static String createFavProductPath = "userFavProduct/create";
    public static String favProductListPath = "v2/userFavProduct/list";
    public static String favProductPath = "userFavProduct/fav";
    public static String productPrivilegePath = "v1/userProductPriviledge";
    public static String learnHistoryListPath = "v1/userLearnHistory/list";
    public static String activateBookListPath = "v1/book/activate/list";
    /**
     * The trailing slash lets callers append an id directly, as in "v1/book/" + id.
     */
    public static String bookPathPrefix = "v1/book/";
    public static String activateBookPath = "v3/bookActiveDevice/active";
    public static String checkBookPrivilegePath = "v1/bookActiveDevice/checkPriviledge";
    public static String activateBookResourcePath = "v3/bookTypebResource/active";
    public static String activeFlagPath = "v3/bookTypebResource/activeFlag";
    public static String addLearnHistoryPath = "v1/userLearnHistory/add";
    public static String bizCooperateAddPath = "bizCooperate/add";
    public static String userPath = "v1/user";
    public static String userPathPrefix = "v1/user/";
    public static String addQuestionPath = "v1/question/add";
    public static String questionPathPrefix = "v1/question/";
    public static String questionListPath = "v1/question/list";
    public static String searchProductPath = "v2/product/search";
    public static String rechargePath = "v1/rechargeOrder/recharge";
    public static String paypalVerifyPath = "paypal/verify";
    public static String coinListPath = "v1/coin/list";
    public static String createOrderPath = "v1/userOrder/create";
    public static String createBenefitsOrderPath = "v1/userBenefitsOrder/create";
    public static String buyMemberByCdKeyPath = "v1/userBenefitsOrder/v2/userBuyMemberByCDKey";
    public static String buyMemberByCouponPath = "v1/userBenefitsOrder/userBuyMemberByCashCoupon";
    public static String couponAmountPath = "v1/couponDetail/queryCouponDetailCDKeyAmount";
    public static String memberTypeListPath = "v1/memberType/list";
    public static String latestVersionPath = "appVersion/latest";
    public static String scanQrPath = "orgDeviceProduct/qr/scan";
    public static String deviceProductListPath = "orgDeviceProduct/list";
    public static String versionCheckPath = "v1/product/versionCheck";
    public static String productCounterPrefix = "v1/productCounter/";
    public static String benefitsOrderListPath = "v1/userBenefitsOrder/list";
    public static String orderListPath = "v1/userOrder/list";
    public static String createBookOrderPath = "v1/bookResourceOrder/create";
    public static String rechargeListPath = "v1/rechargeOrder/list";
    public static String rechargeIncreaseListPath = "v1/rechargeOrder/increase/list";

    public static String checkPhoneBindPath = "v1/portal/checkPhoneBind";
    public static String checkPhoneNumPath = "v1/portal/checkPhoneNum";
    public static String checkEmailPath = "v1/portal/checkEmail";
    public static String thirdLoginPath = "v1/portal/3rdLogin";
    public static String updatePhonePath = "v1/portal/updatePhone";
    public static String updateMailPath = "v1/portal/updateMail";
    public static String unbindThirdPartyPath = "v1/portal/thirdparty/unbind";
    public static String bindThirdPartyPath = "v1/portal/thirdparty/bind";

    public static String smsLoginPath = "v1/portal/smsLogin";
    public static String noticeListPath = "v1/notice/list";
    public static String questionNoticeListPath = "v1/questionNotice/list";
    public static String signinPath = "v1/userSigninHistory/signin";
    public static String coinGrantSettingListPath = "v1/coinGrantSetting/list";
    public static String sharePath = "v1/userShareHistory/share";


    public static String ruleListPath = "v1/sysConf/rule/list";
    public static String shareCommissionRulePath = "v1/sysConf/app_share_commision_rule_text";

    public static String hotLearnPlanListPath = "v1/learnPlan/list/hot";
    /**
     * The int type codes are interleaved with the paths they sit beside. They are plain values
     * that callers pass along with requests.
     */
    public static int learnPlanTypeHot = 1;
    public static String learnPlanListPath = "v1/learnPlan/list";
    public static int learnPlanTypeSelf = 4;
    public static String learnPlanPathPrefix = "v1/learnPlan/";
    public static int learnPlanTypeAdded = 5;
    public static String addLearnPlanPath = "v1/learnPlan/add2MyPlan";
    public static int learnPlanTypeCreated = 6;
    public static String createLearnPlanPath = "v1/learnPlan/create";

    public static int appHomeModuleType = 8;
    public static String appHomeModuleListPath = "v1/appHomeModule/module/liteList";

    public static String productTopicPathPrefix = "v1/product/topic/";
    public static int productTopicType = 2;
    public static String productCategoryPath = "v2/product/list/category";
    public static int productTermType = 3;
    public static String productTermListPath = "v1/product/list/term";
    /**
     * Has the same value, 3, as productTermType, so the two cannot be told apart by value alone.
     */
    public static int productListType = 3;
    public static String bookResourceOrderListPath = "v1/bookResourceOrder/list";
    public static String addFeedbackPath = "v1/newFeedback/add";

    public static String couponTypePath = "v1/couponDetail/queryCouponType";
    public static String bookPathPrefix2 = "v1/book/";
    public static String shortUrlPath = "v1/shortUrl/longUrl";

    public static String classStudentsListPath = "classStudents/list";
    public static String classStudentsAddPath = "classStudents/add";

    public static String productByTitlePath = "v1/product/getByTitle";
    public static String arQuestionListPath = "arquestion/list";
    /**
     * Holds a %d placeholder and must go through String.format with an integer before being passed
     * as a path.
     */
    public static String arQuestionYearListPath = "arquestion/%d/year/list";

    public static String logoffPath = "v1/portal/logoff";
    public static String giftOrderListPath = "v1/userBenefitsOrder/giftOrderList";
    public static String fillMemberOrderInfoPath = "v1/userBenefitsOrder/fillMemberOrderUserInfo";

    /**
     * Already carries a query string with size=2, so this path is not a bare resource path.
     */
    public static String advListPath = "adv/list?size=2";


    public static String memberGroupListPath = "v1/memberType/listAllMemberGroup";
    public static String bannerEventLogPath = "v1/banner/eventLog";

    /**
     * Holds a %s placeholder to fill with String.format before use.
     */
    public static String catalogChapterListPath = "catalog/%s/chapter/list";  // list目录
    public static String productPathPrefix = "v1/product/";

    public static String easyLoginPath = "v1/portal/easyLogin";
    public static String emailVerificationCodePath = "v1/portal/emailVerificationCode";
    public static String checkEmailVerificationCodePath = "v1/portal/checkEmailVerificationCode";
    /**
     * A full URL with a %s slot, reassigned by useServer to the configured server root.
     */
    public static String appMessageJsonUrl = "http://www.example/app/%s/message.json";
    public static String monthlyUpdateListPath = "monthlyupdate/list";

    //----------------- 服务器设置 ----------------------------//
    // 启动时用一个设置替换上面固定的地址：本机 http://127.0.0.1:<端口>，端口取自系统属性
    // backend.port（或环境变量 SDKX_BACKEND_PORT，默认 6103），与后端替身读取的是同一个设置。
    // 正式地址为 <server>/app/，测试地址为 <server>/，DemoApplication.initBaseUrl 仍在两者之间切换；
    // OSS、mob、billing、message.json、微信统一下单和 ARCore 插件下载也指向它。测试可用 useServer 指向自己启动的服务器。
    public static final String SERVER_PORT_SETTING = "backend.port";

    static {
        String port = System.getProperty(SERVER_PORT_SETTING, System.getenv("SDKX_BACKEND_PORT"));
        useServer("http://127.0.0.1:" + (port == null || port.isEmpty() ? "6103" : port));
    }

    /**
     * Can be called again at any time to repoint every host-bearing field at one server, while
     * paths, bucket names and type codes stay unchanged.
     */
    public static void useServer(String server) {
        String root = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        baseUrl = root + "/app/";
        testServerUrl = root + "/";
        ossUrlPrimary = root;
        ossUrlBackup = root;
        mobUrlPrimary = root;
        mobUrlBackup = root;
        // appUrl is assigned before the notify URLs below because they are built from it;
        // reversing the order would build them from the previous root.
        appUrl = baseUrl;
        ossUrlRelease = ossUrlBackup;
        // The release roots copy the backups, which all equal root at this point.
        mobUrlRelease = mobUrlBackup;
        wxPayNotifyUrl = appUrl + "wxPay/notify";
        alipayNotifyUrl = appUrl + "alipay/notify";
        googlePayQueryUrl = root + "/googlepay/queryOrder.json";
        wxUnifiedOrderUrl = root + "/pay/unifiedorder";
        arCorePluginUrl = root + "/plugins/Google_Play_Services_for_AR_1.19.apk";
        appMessageJsonUrl = root + "/app/%s/message.json";
    }
}
