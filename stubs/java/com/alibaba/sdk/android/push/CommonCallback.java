// Stand-in for Aliyun Push (a push channel to Aliyun's hosts, which no registry serves).
// The outcome of a push-service call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
