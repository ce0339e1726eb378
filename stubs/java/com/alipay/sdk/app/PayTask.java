// Stand-in for the Alipay SDK's PayTask (a client for Alipay's hosts, which can't be reached here).
// payV2 answers at once that the payment was not made (6002, network error); only a test's own call
// to setResultStatus can make it answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is ignored, and payV2 never opens a payment screen, whereas Alipay's PayTask opens
 * its payment screens from that activity.
 */
public class PayTask {
    private static String resultStatus = "6002";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the next payments answer. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "Alipay is not reachable");
        return result;
    }
}
