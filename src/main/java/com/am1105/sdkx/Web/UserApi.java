/*
 * Sends user-account requests: logins, third-party binding, SMS and email verification, logout,
 * profile edits, feedback, book activation and usage reports. Each static method builds a
 * parameter map and/or a query string and passes it, with an ApiUrls path, a request code and a
 * callback, to the inherited getApi, postApi, postApiEncoded or putApi. Session state is shared
 * through the inherited saveUserSession, userId and deviceNo. Logins routed through
 * wrapLoginCallback save uid and token on success, both logout methods clear them to empty
 * strings, and later calls read userId and deviceNo when building requests. getUserInfo also
 * caches the parsed profile in the static FirstActivity.userInfo, and a few reporting methods pass
 * no caller callback at all.
 */
package com.am1105.sdkx.Web;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.activity.FirstActivity;

import java.util.HashMap;
import java.util.Map;

import app.common.AppConstants;
import app.common.CommonUtils;
import app.common.ResponseParser;
import callback.ResponseCallback;
import util.JsonUtils;
import util.Logger;

/**
 * userId, deviceNo, saveUserSession, exitToLogin and the request helpers used below are not
 * declared here, so they come through ApiHelper.
 */
public class UserApi extends ApiHelper {

    /**
     * 登录成功后保存返回的 uid 和 token，再交给原回调
     */
    private static ResponseCallback wrapLoginCallback(ResponseCallback callback) {
        // Wraps a login callback so the returned uid and token are stored before the caller's own
        // onResponse runs. Code reacting to a successful login can therefore rely on the saved
        // session.
        return new ResponseCallback() {
            @Override
            public void onResponse(int callbackid, String result, Boolean responseOk) {
                // Only a successful reply is parsed, and it is read as a "content" object holding
                // uid and token. A failed reply is forwarded without touching the saved session.
                if (responseOk) {
                    JSONObject content = JsonUtils.parseObject(result).getJSONObject("content");
                    saveUserSession(content.getString("uid"), content.getString("token"));
                }
                // The caller's callback runs after the save on success, and directly on failure,
                // with the original id, body and flag.
                callback.onResponse(callbackid, result, responseOk);
            }
        };
    }

    // ==================== 登录相关 ====================

    public static void reportShare(int apiRequesetCode, ResponseCallback callback){
        // Posts with no body. The reply goes to the caller's callback under apiRequesetCode.
        postApiEncoded(null, ApiUrls.sharePath, true, apiRequesetCode, callback);
    }

    public static void signIn(int apiRequesetCode,ResponseCallback callback){
        postApiEncoded(null, ApiUrls.signinPath, true, apiRequesetCode, callback);
    }

    /**
     * 手机密码登录
     */
    public static void loginByPassword(String phoneNum, String password, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("password", password);
        // flagLoginStat true marks this as a session-creating login, and the wrapped callback
        // saves uid and token before the caller runs.
        params.put("flagLoginStat", true);
        postApiEncoded(params, ApiUrls.loginPath, true, apiRequesetCode, wrapLoginCallback(callback));
    }

    /**
     * 手机验证码检测
     */
    public static void loginBySmsCode(String phone, String smsCode, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phoneNum", phone);
        params.put("smsCode", smsCode);
        // Unlike the session-creating logins, this sends no flagLoginStat and does not wrap the
        // callback, so a success here stores no uid or token.
        postApiEncoded(params, ApiUrls.smsCheckPath, true, apiRequesetCode, callback);
    }

    /**
     * 验证码登录
     */
    public static void loginBySms(String phone, String sms , ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phoneNum", phone);
        params.put("sms", sms);
        params.put("flagLoginStat", true);

        //jdf 渠道需要多传输一个渠道参数
        String channelName = CommonUtils.getChannelName();
        // "?channelCode=130" is appended only when CommonUtils.getChannelName() returns "jdf". Any
        // other channel, null included, gives an empty suffix.
        String channelCode = "jdf".equals(channelName)? "?channelCode=130" : "";

        // The request code is fixed at 11, and the wrapped callback saves the session on success.
        postApiEncoded(params, ApiUrls.smsLoginPath + channelCode, true, 11, wrapLoginCallback(callback));
    }

    /**
     * 绑定手机登录
     */
    public static void bindPhoneLogin(String phone, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("flagLoginStat", true);
        // The request code passed here is AppConstants.errorCodeNotLogin, and the callback is
        // wrapped so that a successful login saves uid and token.
        postApiEncoded(params, ApiUrls.easyLoginPath, true, AppConstants.errorCodeNotLogin, wrapLoginCallback(callback));
    }

    /**
     * 第三方登录 - 绑定
     */
    public static void bindThirdParty(String thirdpartyAccount, String thirdpartyAvatarUrl,
                                      int thirdpartyBindType, String thirdpartyNickName, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("thirdpartyAccount", thirdpartyAccount);
        params.put("thirdpartyAvatarUrl", thirdpartyAvatarUrl);
        params.put("thirdpartyBindType", thirdpartyBindType);
        params.put("thirdpartyNickName", thirdpartyNickName);
        // Binds without starting a session: there is no flagLoginStat and the callback is not
        // wrapped.
        postApiEncoded(params, ApiUrls.bindThirdPartyPath, true, apiRequesetCode, callback);
    }

    /**
     * 第三方登录
     * @param phone
     * @param sms
     * @param thirdpartyAccount 第三方用户id
     * @param thirdpartyAvatarUrl 第三方用户头像
     * @param thirdpartyBindType
     * @param thirdpartyNickName 第三方用户昵称
     * @param apiRequesetCode
     * @param callback
     */
    public static void bindThirdPartyAccount(String phone, String sms, String thirdpartyAccount, String thirdpartyAvatarUrl,
                                             int thirdpartyBindType, String thirdpartyNickName, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("flagLoginStat", true);
        // A null or empty phone or sms is left out of the map, so the request can go with only the
        // third-party fields and flagLoginStat.
        if(!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if(!TextUtils.isEmpty(sms)) {
            params.put("sms", sms);
        }
        params.put("thirdpartyAccount", thirdpartyAccount);
        params.put("thirdpartyAvatarUrl", thirdpartyAvatarUrl);
        params.put("thirdpartyNickName", thirdpartyNickName);
        params.put("thirdpartyBindType", thirdpartyBindType);

        //jdf 渠道需要多传输一个渠道参数
        String channelName = CommonUtils.getChannelName();
        String channelCode = "jdf".equals(channelName)? "?channelCode=130" : "";

        // Applies the same jdf channel suffix as loginBySms, and the wrapped callback stores uid
        // and token on success.
        postApiEncoded(params, ApiUrls.thirdLoginPath + channelCode, true, apiRequesetCode, wrapLoginCallback(callback));
    }

    /**
     * 绑定账号
     * @param bindType
     * @param account
     * @param apiRequesetCode
     * @param callback
     */
    public static void unbindThirdParty(String account, int bindType, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("bindType", bindType);
        params.put("account", account);
        // bindType and account go both into the map and into the query string. For example,
        // bindType 2 and account "abc" give unbindThirdPartyPath + "?bindType=2&account=abc".
        postApiEncoded(params, ApiUrls.unbindThirdPartyPath+"?bindType="+bindType+"&account="+account, true, apiRequesetCode, callback);
    }

    /**
     * 查询绑定状态
     */
    public static void queryBindStatus(int thirdpartyBindType, String thirdpartyAccount, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("bindType", thirdpartyBindType);
        params.put("account", thirdpartyAccount);
        // The map keys are bindType and account even though the arguments are named
        // thirdpartyBindType and thirdpartyAccount.
        getApi(params, ApiUrls.checkPhoneBindPath, apiRequesetCode, callback);
    }

    /**
     * 验证码：获取短信验证码
     */
    public static void sendSmsCodeByType(String phoneNum, String type, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("type", type);
        // Posts phoneNum and type with the request code fixed at 11.
        postApiEncoded(params, ApiUrls.smsPath, true, 11, callback);
    }

    /**
     * 验证码：验证码检测
     */
    public static void checkVerificationCode(String account, String verificationCode, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("verificationCode", verificationCode);
        // Sent as a GET carrying the account and the code entered by the user.
        getApi(params, ApiUrls.checkEmailVerificationCodePath, apiRequesetCode, callback);
    }

    /**
     * 验证码：校验邮箱
     */
    public static void sendEmailVerification(String email, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        // Sends only the email, as a GET, under the caller's request code.
        getApi(params, ApiUrls.checkEmailPath, apiRequesetCode, callback);
    }

    /**
     * 验证码：获取邮箱验证码
     */
    public static void sendEmailCode(String email, String opType, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("opType", opType);
        // Sent as a GET with the request code fixed at 11, whereas the SMS code request posts.
        getApi(params, ApiUrls.emailVerificationCodePath, 11, callback);
    }

    /**
     * 验证码：检测邮箱验证码
     */
    public static void checkMailAndSmsCode(String mail, String sms, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("mail", mail);
        params.put("sms", sms);
        // Posts the mail address together with the sms code to updateMailPath.
        postApiEncoded(params, ApiUrls.updateMailPath, true, apiRequesetCode, callback);
    }

    /**
     * 验证码：校验手机号
     */
    public static void sendSmsVerification(String phone, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        // Sends only the phone, as a GET, under the caller's request code.
        getApi(params, ApiUrls.checkPhoneNumPath, apiRequesetCode, callback);
    }

    /**
     * 验证码：检测手机验证码
     */
    public static void checkPhoneSmsCode(String phone, String sms, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("sms", sms);
        // Posts the phone together with its sms code to updatePhonePath.
        postApiEncoded(params, ApiUrls.updatePhonePath, true, apiRequesetCode, callback);
    }

    /**
     * 退出（返回登录页面）
     * @param activity
     */
    public static void logoutAndRedirect(Context activity) {
        // The reply is not inspected. uid and token are cleared to empty strings and exitToLogin
        // runs whether the request succeeded or not.
        postApi(null, ApiUrls.logoutPath, 11111, new ResponseCallback() {
            @Override
            public void onResponse(int callbackid, String result, Boolean responseOk) {
                saveUserSession("", "");
                exitToLogin(activity);
            }
        });
    }

    /**
     * 退出登录（不返回登录页面）
     * @param activity
     * @param callback
     */
    public static void logout(Context activity, ResponseCallback callback) {
        // Clears the session whatever responseOk is, then forwards the reply. The request code
        // 11112 differs from the 11111 used by logoutAndRedirect.
        postApi(null, ApiUrls.logoffPath, 11112, new ResponseCallback() {
            @Override
            public void onResponse(int callbackid, String result, Boolean responseOk) {
                saveUserSession("", "");
                callback.onResponse(callbackid, result, responseOk);
            }
        });

    }

    /**
     * @param size
     * @param cp
     * @param callback
     */
    public static void getMessageList(int size, int cp, ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("size", size);
        params.put("cp", cp);
        // Sends caller paging to favProductListPath with the request code fixed at 11.
        getApi(params, ApiUrls.favProductListPath, 11, callback);
    }

    /**
     * @param size
     * @param cp
     * @param callback
     */
    public static void getNoticeList(int size, int cp, ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("size", size);
        params.put("cp", cp);
        // Sends caller paging to learnHistoryListPath with the request code fixed at 11.
        getApi(params, ApiUrls.learnHistoryListPath, 11, callback);
    }


    /**
     * 提交意见
     */
    public static void submitFeedback(String contactName, String phone, String email,
                                      String content, ResponseCallback callback){

        Map<String, Object> params = new HashMap<>();
        params.put("contactName", contactName);
        params.put("content", content);
        params.put("email", email);
        params.put("phone", phone);
        // userId comes from the saved session, not from an argument, and memo is sent as an empty
        // string.
        params.put("userId", userId);
        params.put("memo", "");
        postApiEncoded(params,
                ApiUrls.bizCooperateAddPath,
                true,
                111,
                callback);
    }

    /**
     * 上报 banner 事件
     */
    public static void reportBannerClick(int bannerId, int eventId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bannerId", bannerId);
        params.put("eventId", eventId);
        // bannerId and eventId go into both the map and the query string. For example, 3 and 7
        // give bannerEventLogPath + "?bannerId=3&eventId=7". The request code is 121.
        postApiEncoded(params, ApiUrls.bannerEventLogPath + "?bannerId=" + bannerId + "&eventId=" + eventId, true, 121, callback);
    }

    /**
     * @param requestCode
     * @param callback
     */
    public static void getOrderDetail(int requestCode, ResponseCallback callback) {
        // No parameters are sent, and the caller picks the request code.
        getApi(null, ApiUrls.ruleListPath, requestCode, callback);
    }

    /**
     * @param requestCode
     * @param callback
     */
    public static void getOrderStatus(int requestCode, ResponseCallback callback) {
        // No parameters are sent, and the caller picks the request code.
        getApi(null, ApiUrls.shareCommissionRulePath, requestCode, callback);
    }

    /**
     * 申请加入班级
     * @param classNo
     * @param memo
     * @param callback
     */
    public static void applyClass(String classNo, String memo, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("classNo", classNo);
        params.put("memo", memo);
        // Posts classNo and memo with the request code fixed at 111.
        postApiEncoded(params, ApiUrls.classStudentsAddPath, true, 111, callback);
    }

    /**
     * @param requestCode
     * @param callback
     */
    public static void getCoinGrantSettings(int requestCode, ResponseCallback callback) {
        // No parameters are sent, and the caller picks the request code.
        getApi(null, ApiUrls.coinGrantSettingListPath, requestCode, callback);
    }

    /**
     * 获取我的用户信息
     * @param requestCode
     * @param callback
     */
    public static void getUserInfo(int requestCode, ResponseCallback callback) {
        // The path is userPath + "/" + userId, so the request reads the user in the current
        // session.
        getApi(null, ApiUrls.userPath + "/" + userId, requestCode, new ResponseCallback() {
            @Override
            public void onResponse(int taskId, String content, Boolean success) {
                // On success the parsed profile replaces the static FirstActivity.userInfo before
                // the caller is called, so the caller's onResponse can read it. On failure the
                // cached value is left unchanged.
                if(success){
                    FirstActivity.userInfo = ResponseParser.parseUserInfo(content);
                }
                callback.onResponse(taskId, content, success);
            }
        });
    }

    /**
     * 修改用户资料，每次只提交一个字段
     */
    public static void updateUserField(String nickName, String gender, String education, String birthDate,
                                      String profilePhoto, ResponseCallback callback) {
        String photoParam = "";
        String fieldName;
        String fieldValue;
        // Only the first non-empty field in the order birthDate, nickName, gender, education is
        // sent and the rest are dropped, so changing two fields takes two calls.
        if (!TextUtils.isEmpty(birthDate)) {
            fieldName = "birthDate";
            fieldValue = birthDate;
        } else if (!TextUtils.isEmpty(nickName)) {
            fieldValue = nickName;
            fieldName = "nickName";
        } else if (!TextUtils.isEmpty(gender)) {
            fieldName = "gender";
            fieldValue = gender;
        } else if (!TextUtils.isEmpty(education)) {
            fieldName = "education";
            fieldValue = education;
        } else {
            // When all four text fields are empty, a null profilePhoto stops here with callback id
            // 0, message "参数错误" and false, and nothing is sent. An empty but non-null profilePhoto
            // still goes through.
            if (profilePhoto == null) {
                callback.onResponse(0, "参数错误", Boolean.FALSE);
                return;
            }
            // A photo adds an extra encoded profilePhoto pair, while fieldValue carries the same
            // URL under the fieldName profilePhotoUrl.
            photoParam = "&profilePhoto=" + Uri.encode(profilePhoto);
            fieldName = "profilePhotoUrl";
            fieldValue = profilePhoto;
        }
        // Everything goes in the URL with no body. For example, nickName "Tom" gives
        // userPathPrefix + userId + "?fieldName=nickName&fieldValue=Tom".
        postApiEncoded(null, ApiUrls.userPathPrefix + userId + "?fieldName=" + fieldName + "&fieldValue=" + Uri.encode(fieldValue) + photoParam, false, 11111, callback);
    }

    // ==================== 提交意见 ====================

    /**
     * 提交意见反馈
     */
    public static void submitComment(String content, String imageUrl, int type, String memo, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // imageUrl and memo are added only when non-empty, and osType is always 10.
        if (!TextUtils.isEmpty(imageUrl)) {
            params.put("imageUrl", imageUrl);
        }
        if (!TextUtils.isEmpty(memo)) {
            params.put("memo", memo);
        }
        params.put("type", type);
        params.put("osType", 10);
        postApiEncoded(params, ApiUrls.addFeedbackPath, true, apiRequesetCode, callback);
    }

    // ==================== 忘记密码 ====================

    /**
     * 忘记密码重置
     */
    public static void resetPassword(String phoneNum, String password, String smsCode, String validateCode, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phoneNum", phoneNum);
        params.put("smsCode", smsCode);
        // validateCode is not in the map; it travels only in the query string as verifyCodeActual.
        postApiEncoded(params, ApiUrls.forgetPwdPath + "?verifyCodeActual=" + validateCode, true, 11, callback);
    }

    // ==================== 用户注册 ====================

    /**
     * 手机注册
     */
    public static void registerByPhone(String phoneNum, String password, String smsCode, String validateCode, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("password", password);
        params.put("phoneNum", phoneNum);
        params.put("smsCode", smsCode);
        // validateCode goes both into the map and, below, into the query string as
        // verifyCodeActual.
        params.put("validateCode", validateCode);

        //jdf 渠道需要多传输一个渠道参数
        String channelName = CommonUtils.getChannelName();
        // The suffix starts with "&" because the path already carries "?verifyCodeActual=". For
        // example, on jdf with code 1234 the path becomes registPath +
        // "?verifyCodeActual=1234&channelCode=130".
        String channelCode = "jdf".equals(channelName)? "&channelCode=130" : "";

        postApiEncoded(params, ApiUrls.registPath + "?verifyCodeActual=" + validateCode + channelCode, true, 11, callback);
    }

    // ==================== 课本产品授权 ====================

    public static void deleteQuestion(int id, int requestCode, ResponseCallback callback){
        // Posts with no body to questionPathPrefix + id.
        postApi(null, ApiUrls.questionPathPrefix + id, requestCode, callback);
    }

    /**
     * @param programId
     * @param apiRequesetCode
     * @param callback
     */
    public static void fetchBookPages(int programId, int apiRequesetCode,ResponseCallback callback){
        // programId is appended after a slash to favProductPath.
        getApi(null, ApiUrls.favProductPath + "/" + programId, apiRequesetCode, callback);
    }

    /**
     * productId 产品id
     * bookId 书籍id
     */
    public static void scanBook(String productId, String bookId, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", productId);
        // The inherited deviceNo is sent alongside the caller's product and book ids.
        params.put("deviceNo", deviceNo);
        params.put("bookId", bookId);
        getApi(params, ApiUrls.activeFlagPath, apiRequesetCode, callback);
    }

    /**
     * 课本权限验证
     * bookId 书籍id
     */
    public static void getBookDetail(int bookId, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bookId", bookId);
        params.put("deviceNo", deviceNo);
        // The inherited deviceNo is sent with bookId, so the check is tied to this device.
        getApi(params, ApiUrls.checkBookPrivilegePath, apiRequesetCode, callback);
    }

    public static void fetchBookByCode(int programId, int apiRequesetCode,ResponseCallback callback){
        // programId is appended after a slash to productPrivilegePath.
        getApi(null, ApiUrls.productPrivilegePath + "/" + programId, apiRequesetCode, callback);
    }

    /**
     * 按产品激活图书资源
     * productId 产品id
     * bookId 书籍id
     */
    public static void queryProductBook(String activeCode , String activeStatus, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // activeCode is sent under the key productId and activeStatus under bookId. All three
        // values also go into the query string.
        params.put("productId", activeCode);
        params.put("deviceNo", deviceNo);
        params.put("bookId", activeStatus);
        postApiEncoded(params, ApiUrls.activateBookResourcePath + "?productId=" + activeCode + "&deviceNo=" + deviceNo + "&bookId=" + activeStatus, true, apiRequesetCode, callback);
    }

    /**
     * 用激活码激活图书
     * activeCode 激活码
     * bookId 书籍id
     */
    public static void activateBook(String activeCode, String activeStatus , int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<String, Object>();
        // activeStatus is sent as bookId, and all three values go both into the map and into the
        // query string.
        params.put("activeCode", activeCode);
        params.put("deviceNo", deviceNo);
        params.put("bookId", activeStatus);
        postApiEncoded(params, ApiUrls.activateBookPath + "?activeCode=" + activeCode + "&deviceNo=" + deviceNo + "&bookId=" + activeStatus, true, apiRequesetCode, callback);
    }

    public static void returnOrgDeviceProduct(String programId, String deviceNo,
                                              int apiRequesetCode,ResponseCallback callback){
        // The deviceNo argument shadows the inherited field, so the path uses the caller's value.
        // For example, "5" and "D1" give "orgDeviceProduct/prod/5/D1/return".
        postApiEncoded(null, "orgDeviceProduct/prod/"+programId+"/"+deviceNo+"/return",
                true, apiRequesetCode, callback);
    }

    // ==================== 图书扫码 ====================

    public static void activateDeviceResource(String bookId, String qrContentKey, ResponseCallback callback) {
        // qrContentKey comes before bookId in the path, and the request code is fixed at 1045.
        getApi(null, ApiUrls.scanQrPath + "/" + qrContentKey + "/" + bookId, 1045, callback);
    }

    // ==================== 收藏产品 ====================

    public static void reportProductOp(String bookId, String opTypeInfo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", bookId);
        params.put("userId", userId);
        params.put("opType", opTypeInfo);
        // The callback passed is null, so nothing here reacts to the reply.
        postApiEncoded(params, ApiUrls.createFavProductPath, true, 11, null);
    }

    public static void getPlanDetail(int planId, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        params.put("planId", planId);
        // Posts planId under request code ApiUrls.learnPlanTypeCreated.
        postApiEncoded(params, ApiUrls.addLearnPlanPath, true, ApiUrls.learnPlanTypeCreated, callback);
    }

    public static void createStudyPlan(String planName, int planDays, int categoryId, Integer[] resourceIds, ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();

        params.put("categoryId", categoryId);
        params.put("name", planName);
        params.put("planDayCount", planDays);
        // The Integer array is put into the map as-is under resourceIdList.
        params.put("resourceIdList", resourceIds);

        // The request code is the ApiUrls.appHomeModuleType constant.
        postApiEncoded(params, ApiUrls.createLearnPlanPath, true, ApiUrls.appHomeModuleType, callback);
    }

    public static void submitQuestion(String title, String detail, ResponseCallback callback) {

        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("detail", detail);
        // userId comes from the saved session, not from an argument.
        params.put("userId", userId);
        postApiEncoded(params, ApiUrls.addQuestionPath, true, 11, callback);
    }

    public static void recordResourceAccess(int productId, long currentTime, String accessProdId, String fromWhere, int planId, boolean flagViewPrice) {
        String deviceParam = "";
        String planParam = "";

        // accessProdId is sent as deviceId only when non-empty, and planId only when non-zero.
        if (!TextUtils.isEmpty(accessProdId)) {
            deviceParam = "&deviceId=" + accessProdId;
        }
        if (planId != 0) {
            planParam = "&planId=" + planId;
        }
        // For example, productId 7, time 30, fromWhere "home", empty accessProdId, planId 0 and
        // false give addLearnHistoryPath +
        // "?prodId=7&learnPeriod=30&accessProductVia=home&flagViewPrice=false".
        postApiEncoded(null, ApiUrls.addLearnHistoryPath + "?prodId=" + productId + "&learnPeriod=" + currentTime + "&accessProductVia=" + fromWhere + deviceParam + planParam + "&flagViewPrice=" + flagViewPrice, true, 11, new ResponseCallback() {

            @Override
            public void onResponse(int arg0, String result, Boolean responseOk) {
                // A success only logs the reply, a failure is dropped, and no caller callback
                // exists.
                if (responseOk) {
                    Logger.log("打开资源记录 " + result);
                }
            }
        });
    }

    // 我的消息
    public static void getMessageListByStatus(int size, int cp, int apiRequesetCode,ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", size);
        params.put("cp", cp);
        // userReadStatus is fixed at 30 alongside the caller's paging.
        params.put("userReadStatus", 30);
        getApi(params, ApiUrls.questionListPath, apiRequesetCode, callback);
    }

    public static void markMessageRead(String messageId, String userReadStatus) {
        // PUT with no body. messageId appears in both the path and the query as id, with the
        // request code fixed at 11 and no callback.
        putApi(null, ApiUrls.questionPathPrefix + messageId + "?id=" + messageId + "&userReadStatus=" + userReadStatus, false, 11, null);
    }

    public static void replyQuestion(String tag , int tag1, int apiRequesetCode,ResponseCallback callback){
        Map<String, Object> params = new HashMap<>();
        // tag goes under content, and tag1 under questionId and into the path after
        // questionPathPrefix.
        params.put("content", tag);
        params.put("questionId", tag1);
        postApiEncoded(params, ApiUrls.questionPathPrefix + tag1, true, apiRequesetCode, callback);
    }

    // 上报资源统计信息
    public static void reportResourceStat(int productId, String productVersion, final String type, String deviceId) {
        Map<String, Object> params = new HashMap<>();

        // productVersion is sent as resourceVersion, and deviceId only when non-empty.
        params.put("resourceVersion", productVersion);
        params.put("opType", type);
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        }
        getApi(params, ApiUrls.productCounterPrefix + productId, 11, new ResponseCallback() {
            @Override
            public void onResponse(int arg0, String result, Boolean responseOk) {
                if (responseOk) {
                    // type is final so that the anonymous callback can read it. "10" and "20" are
                    // logged with different labels, and any other type logs nothing.
                    if (type.equals("10")) {
                        Logger.log("浏览资源计数 " + result);
                    } else if (type.equals("20")) {
                        Logger.log("下载资源计数 " + result);
                    }
                }
            }
        });
    }



    public static void checkVersion(int apiRequesetCode,ResponseCallback callback){
        // A GET with no parameters to latestVersionPath, under the caller's request code.
        getApi(null, ApiUrls.latestVersionPath, apiRequesetCode, callback);
    }


}
