/*
 * Builds and sends every app API request through one shared path: each verb helper prefixes the
 * relative path with ApiUrls.appUrl (getUrl takes an absolute URL), attaches headers rebuilt by
 * buildHeaders, and wraps the caller's callback with wrapWithAuthCheck. The session and device
 * identity live in mutable static fields. saveUserSession writes them at login and logout, and
 * initDeviceInfo overwrites them before every request from the stored token and, only when the
 * stored protocol flag is 1, from device queries. An authentication failure never reaches the
 * caller's callback; it clears the session and either shows a non-cancelable kick-out dialog or
 * opens the login screen.
 */
package com.am1105.sdkx.Web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.sdkx.activity.FirstActivity;
import com.am1105.sdkx.activity.loginabout.LoginActivity;
import com.am1105.sdkx.activity.newui.NewFirstActivity;
import com.am1105.sdkx.application.DemoApplication;

import callback.ResponseCallback;
import app.common.CommonUtils;
import app.common.DeviceIdUtil;
import dialog.PermissionDialog;
import http.RequestManager;
import app.storage.SettingsStore;
import tools.Bootstrap;
import tools.DownloadManager;
import util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ApiHelper {

    static {
        // Runs once when the class is first loaded, before any request helper or static field is
        // used.
        Bootstrap.init();
    }

    /**
     * The starting value is the literal text "userId". After the first request, initDeviceInfo
     * replaces it with the part of the stored token before the first underscore, or with "" when
     * no token is stored.
     */
    public static String userId = "userId";
    public static String token = "";
    public static String appVersion = "";
    public static String deviceNo = "";
    private static String channel;

    /**
     * Kept static so that later authentication failures can check whether the kick-out dialog is
     * still on screen and skip the plain login redirect.
     */
    private static PermissionDialog kickDialog;

    protected static void postApi(Map<String, Object> params, String url, int requestCode, ResponseCallback callback) {
        // Passes false for the token flag, unlike putApi and postApiEncoded, which let the caller
        // choose.
        RequestManager.getInstance().post(params, buildHeaders(), ApiUrls.appUrl + url, false, requestCode, wrapWithAuthCheck(callback));
    }

    protected static void getApi(Map<String, Object> params, String url, int requestCode, ResponseCallback callback) {
        RequestManager.getInstance().get(params, buildHeaders(), ApiUrls.appUrl + url, requestCode, wrapWithAuthCheck(callback));
    }

    /**
     * Takes a full URL with no appUrl prefix, for endpoints on other hosts such as the billing
     * query URL.
     */
    protected static void getUrl(Map<String, Object> params, String url, int requestCode, ResponseCallback callback) {
        RequestManager.getInstance().get(params, buildHeaders(), url, requestCode, wrapWithAuthCheck(callback));
    }

    protected static void putApi(Map<String, Object> params, String url, boolean needToken, int requestCode, ResponseCallback callback) {
        RequestManager.getInstance().put(params, buildHeaders(), ApiUrls.appUrl + url, needToken, requestCode, wrapWithAuthCheck(callback));
    }

    protected static void postApiEncoded(Map<String, Object> params, String url, boolean needToken, int requestCode, ResponseCallback callback) {
        RequestManager.getInstance().postEncoded(params, buildHeaders(), ApiUrls.appUrl + url, needToken, requestCode, wrapWithAuthCheck(callback));
    }

    // Intercepts authentication failures (kick-out dialog or redirect to login); other results go to the callback.
    private static ResponseCallback wrapWithAuthCheck(final ResponseCallback callback) {
        return new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String errorMessage, Boolean returnJson) {
                // Matched by prefix because the rest of the message carries the server's JSON
                // body. For example, the prefix followed by {"content":{"reason":...}} with the
                // other-device reason leaves only that JSON in mess after the replace.
                if (errorMessage != null && errorMessage.startsWith("认证出错,请重新登录")) {
                    String mess = errorMessage.replace("认证出错,请重新登录", "");
                    // The session is cleared before the JSON is parsed or any UI is shown, so
                    // every authentication failure logs the user out locally, whichever branch
                    // follows.
                    saveUserSession("", "");
                    JSONObject obj = JSON.parseObject(mess);
                    if (obj != null && obj.getJSONObject("content") != null
                            && "其他设备登录".equals(obj.getJSONObject("content").getString("reason"))) {
                        // On confirm, exitToLogin runs with the application instance. On decline,
                        // the main screen is relaunched in a new task. Either way the user keeps
                        // no session, because it was already cleared above.
                        kickDialog = new PermissionDialog(NewFirstActivity.appContext, "下线通知", "您的账号在另一台设备上登录，如非本人操作，建议登录后修改密码", "重新登录", "暂不登录", 0, new PermissionDialog.PermissionDialogListener() {
                            @Override
                            public void onDialogResult(int requestCode, boolean isConfirm) {
                                if (!isConfirm) {
                                    Intent intent = NewFirstActivity.createLaunchIntent(DemoApplication.getInstance());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DemoApplication.getInstance().startActivity(intent);
                                } else {
                                    exitToLogin(DemoApplication.getInstance());
                                }
                            }
                        });
                        kickDialog.setCanceledOnTouchOutside(false);
                        // Not cancelable by back or outside touch, so the dialog closes only
                        // through one of its two buttons.
                        kickDialog.setCancelable(false);
                        kickDialog.show();
                    } else if (kickDialog == null || !kickDialog.isShowing()) {
                        Toast.makeText(NewFirstActivity.appContext, "认证出错,请重新登录", Toast.LENGTH_SHORT).show();
                        Intent intent = LoginActivity.getLoginIntent(DemoApplication.getInstance());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        DemoApplication.getInstance().startActivity(intent);
                    }
                } else if (callback != null) {
                    callback.onResponse(requestCode, errorMessage, returnJson);
                }
            }
        };
    }

    /**
     * The exit broadcast goes out before the login screen starts, so receivers can close their
     * screens first. NEW_TASK is added because the context may be the application rather than an
     * activity.
     */
    public static void exitToLogin(Context context) {
        Intent exitIntent = new Intent();
        exitIntent.setAction("ACTION_EXIT_APP");
        context.sendBroadcast(exitIntent);
        FirstActivity.userInfo = null;
        Intent intent = LoginActivity.getLoginIntent(context, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        NewFirstActivity.bindingAccount = false;
    }

    /**
     * Stores the combined form userId_token when both parts are non-empty. For example, "42" and
     * "abc" become "42_abc", which buildHeaders later splits on "_" to get back "42". If either
     * part is empty, the raw token is stored, so logging out with ("", "") stores "".
     */
    protected static void saveUserSession(String userId, String token) {
        ApiHelper.userId = userId;
        if (!"".equals(token) && !"".equals(userId)) {
            ApiHelper.token = userId + "_" + token;
        } else {
            ApiHelper.token = token;
        }
        DemoApplication.getInstance().saveValue(ApiHelper.token);
    }

    public static String imei;

    static {
        imei = "";
    }

    public static String androidId = "";
    public static String macAddress = "";

    /**
     * Rebuilt on every call, and calling initDeviceInfo here overwrites the static token, userId,
     * channel and appVersion from SettingsStore's token each time. The identifiers are encoded and
     * lowercased, and IMEI and MAC are sent only when non-null.
     */
    protected static Map<String, String> buildHeaders() {
        String userToken = SettingsStore.getInstance().getToken();
        String userId = "";
        if (!TextUtils.isEmpty(userToken)) {
            userId = userToken.split("_")[0];
        }
        initDeviceInfo(DemoApplication.getInstance(), userToken, userId);
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json;charset=utf-8");
        headers.put("deviceNo", deviceNo);
        headers.put("token", token);
        headers.put("osType", "10");
        headers.put("MODEL", CommonUtils.getDeviceModel());
        headers.put("appVersion", appVersion);
        headers.put("ANDROIDID", DownloadManager.encode(androidId).toLowerCase());
        if (imei != null) {
            headers.put("IMEI", DownloadManager.encode(imei).toLowerCase());
        }
        if (macAddress != null) {
            headers.put("MAC", DownloadManager.encode(macAddress).toLowerCase());
        }
        // initDeviceInfo has just set channel, so this only asks the channel name again if that
        // lookup came back empty.
        if (TextUtils.isEmpty(channel)) {
            channel = CommonUtils.getChannelName();
        }
        // Only the channel "jdf" maps to appId 7. Every other channel, including an empty one,
        // maps to 1.
        String appId = "jdf".equals(channel) ? "7" : "1";
        headers.put("appId", appId);
        headers.put("lang", "zh");
        Logger.debug("appVersion", "appVersion: " + appVersion);
        Logger.debug("deviceNo", "deviceNo:" + deviceNo);
        Logger.debug("appId", "appId:" + appId);
        // The token value is never logged; only "***" shows that one is present.
        Logger.debug("token", "token:" + (TextUtils.isEmpty(token) ? "" : "***"));
        return headers;
    }

    /**
     * When the protocol flag is not 1, deviceNo, androidId, macAddress and imei keep their
     * previous values, which start as "".
     */
    public static void initDeviceInfo(Context context, String wholeToken, String uid) {
        channel = CommonUtils.getChannelName();
        appVersion = CommonUtils.getVersionName(context);
        token = wholeToken;
        userId = uid;
        int protocolType = SettingsStore.getInstance().getProtocol();
        if (protocolType == 1) {
            deviceNo = DeviceIdUtil.getUniqueId(context);
            androidId = CommonUtils.getAndroidId(context);
            macAddress = CommonUtils.getMacAddress(context);
            if (macAddress != null) {
                // Removes colons and uppercases the address. buildHeaders lowercases the encoded
                // result afterwards.
                macAddress = macAddress.replace(":", "").toUpperCase();
            }
            imei = DeviceIdUtil.getImei(context);
        }
    }
}
