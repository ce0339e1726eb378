// Stand-in for Aliyun Push (a push channel to Aliyun's hosts, which no registry serves).
// Holds the one push service of the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static final CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        // the service keeps nothing of the context: it is handed again to register
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
