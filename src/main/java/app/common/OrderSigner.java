/*
 * Prepares the order string for an Alipay app payment in three steps. buildOrderParamMap fills an
 * ordered map, and buildOrderParam turns it into encoded key=value pairs. getSign signs the same
 * map, sorted by key and with plain values, through RsaSigner. Both calls must get the same map so
 * the signature covers the parameters sent.
 */
package app.common;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string of an Alipay app payment (method alipay.trade.app.pay): the
 * parameters, each value URL-encoded, then "&sign=" with the RSA signature of the sorted, plain
 * parameters.
 */
public class OrderSigner {

    /**
     * The callers hand the app id, the product name, the app's order number and the amount, in
     * this order.
     */
    public static Map<String, String> buildOrderParamMap(String appId, String subject, String outTradeNo,
                                                         String totalAmount, String notifyUrl, boolean rsa2) {
        // true makes the fastjson object keep insertion order, so biz_content lists its keys as
        // written here.
        JSONObject biz = new JSONObject(true);
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", totalAmount);
        biz.put("subject", subject);
        biz.put("out_trade_no", outTradeNo);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("app_id", appId);
        params.put("biz_content", biz.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Formatted at call time in the device's default time zone; Locale.US keeps the digits
        // ASCII.
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** key=value pairs joined by '&', each value URL-encoded. */
    public static String buildOrderParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Only values are encoded; keys go out as they are.
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    /** "sign=" and the URL-encoded signature of the parameters sorted by key; empty when the key can't sign. */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Signed content uses the String order of the keys and unencoded values, e.g. app_id
        // first, then biz_content, charset, method, unlike the encoded order string.
        Collections.sort(keys);
        StringBuilder content = new StringBuilder();
        for (String key : keys) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(params.get(key));
        }
        String sign = RsaSigner.sign(content.toString(), privateKey, rsa2);
        // A null signature still yields "sign=" with nothing after it.
        return "sign=" + (sign == null ? "" : encode(sign));
    }

    private static String encode(String value) {
        try {
            // A null value is sent as an empty string.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime supports UTF-8, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
