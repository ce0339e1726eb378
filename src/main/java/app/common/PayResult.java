/*
 * Pulls resultStatus and result out of the raw payment answer once, at construction.
 */
package app.common;

import java.util.Map;

/**
 * The answer of an Alipay payment: the map that PayTask.payV2 returns, read by its keys.
 * resultStatus "9000" means paid.
 */
public class PayResult {

    private final String resultStatus;
    private final String resultInfo;

    public PayResult(Map<String, String> rawResult) {
        // A null answer leaves both fields null, so callers comparing the status must expect null.
        if (rawResult == null) {
            resultStatus = null;
            resultInfo = null;
        } else {
            resultStatus = rawResult.get("resultStatus");
            resultInfo = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
