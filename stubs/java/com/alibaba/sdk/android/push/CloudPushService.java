// Stand-in for Aliyun Push (a push channel to Aliyun's hosts, which no registry serves).
// The service registers this device and binds one account to it; no message ever arrives here.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        if (context == null) {
            callback.onFailed("NO_CONTEXT", "register needs a context");
            return;
        }
        if (deviceId == null) {
            // The device id is made here at random and kept for later calls, where Aliyun Push
            // gets it from its servers. The callback also runs before register returns.
            deviceId = java.util.UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_REGISTERED", "the device is not registered");
            return;
        }
        if (account == null || account.isEmpty()) {
            callback.onFailed("EMPTY_ACCOUNT", "the account is empty");
            return;
        }
        callback.onSuccess(account);
    }
}
