package app.common;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the order string that Alipay's app payment (alipay.trade.app.pay) takes: the
 * request parameters as key=value pairs, the sign over the sorted pairs appended as "sign=...".
 */
public class OrderSigner {

    public static Map<String, String> buildOrderParamMap(String orderId, String price, String subject, String body,
                                                         String notifyUrl, boolean rsa2) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", orderId);
        biz.put("total_amount", price);
        biz.put("subject", subject);
        biz.put("body", body);
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> params = new HashMap<>();
        params.put("app_id", AppConstants.appKey);
        params.put("biz_content", biz.toJSONString());
        params.put("charset", "utf-8");
        params.put("method", "alipay.trade.app.pay");
        params.put("notify_url", notifyUrl);
        params.put("sign_type", rsa2 ? "RSA2" : "RSA");
        params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        params.put("version", "1.0");
        return params;
    }

    /** The pairs in key order, each value URL-encoded. */
    public static String buildOrderParam(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String key : sortedKeys(params)) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(encode(params.get(key)));
        }
        return sb.toString();
    }

    /** "sign=" and the URL-encoded signature of the raw pairs in key order; empty when the key can't sign. */
    public static String getSign(Map<String, String> params, String privateKey, boolean rsa2) {
        StringBuilder content = new StringBuilder();
        for (String key : sortedKeys(params)) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(key).append('=').append(params.get(key));
        }
        String sign = RsaSigner.sign(content.toString(), privateKey, rsa2);
        return "sign=" + (sign == null ? "" : encode(sign));
    }

    private static List<String> sortedKeys(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        return keys;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
