/*
 * Provides the shop and order endpoints as static methods. Each method fills a parameter map,
 * picks a path from ApiUrls and hands it to one of ApiHelper's verb helpers, which add headers and
 * the authentication check; results arrive asynchronously through the callback with the given
 * request code. Paged lists all send size and cp. Several order-creating methods fix the request
 * code at 111 instead of taking one from the caller. requestWeixinPrepay is the exception: it
 * makes a blocking HTTP POST itself and returns the parsed reply map, or null.
 */
package com.am1105.sdkx.Web;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import callback.ResponseCallback;
import app.common.AppConstants;
import app.common.WxPayUtils;
import util.Logger;

public class ShopApi extends ApiHelper {

    /**
     * Sends the page size as "size" and the page number as "cp". The same pair is used by the
     * other paged lists below.
     */
    public static void getBenefitsOrderList(int pageSize, int cp, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("cp", cp);
        getApi(params, ApiUrls.benefitsOrderListPath, requestCode, callback);
    }

    public static void getMemberTypeList(int pageSize, int cp, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("cp", cp);
        getApi(params, ApiUrls.memberTypeListPath, requestCode, callback);
    }

    public static void getOrderList(int pageSize, int cp, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("cp", cp);
        getApi(params, ApiUrls.orderListPath, requestCode, callback);
    }

    public static void getBookResourceOrderList(int pageSize, int cp, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("cp", cp);
        getApi(params, ApiUrls.bookResourceOrderListPath, requestCode, callback);
    }

    //--------------- 兑换码  ---------------------//
    public static void queryCouponAmount(String activateCode, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activateCode", activateCode);
        getApi(params, ApiUrls.couponAmountPath, requestCode, callback);
    }

    //--------------- 验证 googlePay  ---------------------//
    public static void verifyGooglePay(String productId, String purchaseToken, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("purchaseToken", purchaseToken);
        getUrl(params, ApiUrls.googlePayQueryUrl, requestCode, callback);
    }

    /**
     * Blocks the calling thread for the whole round trip. It returns null if the response code is
     * not 200 or if anything throws, including URL creation, connect and write. Otherwise it
     * returns the map that WxPayUtils.parseXmlToMap builds from the reply body.
     */
    public static Map<String, String> requestWeixinPrepay(String body, String nonce_str, String sign, String out_trade_no, String total_fee,
                                                          String spbill_create_ip) {
        Map<String, String> parameters = null;

        // The arguments and the notify URL are joined into the XML by plain string concatenation,
        // in a fixed element order that ends with the sign element supplied by the caller.
        String xml = "<xml><appid>" + AppConstants.wechatAppId + "</appid><body>" + body + "</body><mch_id>" + AppConstants.qqAppId + "</mch_id><nonce_str>" + nonce_str +
                "</nonce_str><notify_url>" + ApiUrls.wxPayNotifyUrl + "</notify_url><out_trade_no>" + out_trade_no +
                "</out_trade_no><spbill_create_ip>" + spbill_create_ip + "</spbill_create_ip><total_fee>" + total_fee +
                "</total_fee><trade_type>APP</trade_type><sign>" + sign + "</sign></xml>";
        URL url;
        try {
            url = new URL(ApiUrls.wxUnifiedOrderUrl);

            HttpURLConnection httpurlconn = (HttpURLConnection) url.openConnection();

            httpurlconn.setDoOutput(true);
            httpurlconn.setDoInput(true);
            httpurlconn.setUseCaches(false);

            httpurlconn.setRequestMethod("POST");

            httpurlconn.setRequestProperty("Connection", "Keep-Alive");
            httpurlconn.setRequestProperty("Charset", "UTF-8");

            // The same byte array is both measured for Content-Length and written, so the header
            // matches the body under the platform's default charset.
            byte[] xmlbyte = xml.getBytes();
            httpurlconn.setRequestProperty("Content-Length", String.valueOf(xmlbyte.length));
            httpurlconn.setRequestProperty("contentType", "text/xml");
            httpurlconn.connect();
            OutputStream ous = httpurlconn.getOutputStream();

            ous.write(xmlbyte);
            ous.flush();
            ous.close();

            Logger.log("" + httpurlconn.getResponseCode());
            if (httpurlconn.getResponseCode() == 200) {
                Logger.log(">>>>>>>>连接成功");
                try {
                    // The lines are joined with no separators, because readLine drops line
                    // endings, before the XML is parsed.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpurlconn.getInputStream()));
                    String line = "";
                    StringBuilder sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    httpurlconn.disconnect();
                    parameters = WxPayUtils.parseXmlToMap(sb.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {

        }

        return parameters;
    }

    /**
     * Uses the fixed request code 111 and sends resourceId only when orderType is 20. For any
     * other orderType the resourceId argument is ignored.
     */
    public static void createBookOrder(int bookId, int orderType, int resourceId, int resourceType, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("orderType", orderType);
        if (orderType == 20)
            params.put("resourceId", resourceId);

        params.put("resourceType", resourceType);
        postApiEncoded(params, ApiUrls.createBookOrderPath, true, 111, callback);
    }

    public static void createOrder(String productId, String unit, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("productId", productId);
        params.put("unit", unit);
        // Uses the static ApiHelper.userId. After any earlier request this holds the prefix of the
        // stored token before "_", or "" when no token is stored.
        params.put("userId", userId);
        postApiEncoded(params, ApiUrls.createOrderPath, true, 111, callback);
    }

    public static void verifyPaypal(String sdkxOrderNo, String paypalOrderId, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("paypalOrderId", paypalOrderId);
        params.put("sdkxOrderNo", sdkxOrderNo);
        postApiEncoded(params, ApiUrls.paypalVerifyPath, true, requestCode, callback);
    }

    public static void recharge(String rechargeType, String payType, String rechargeAmount, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("payType", payType);
        params.put("rechargeAmount", rechargeAmount);
        // The rechargeType argument is sent under the name coinId.
        params.put("coinId", rechargeType);
        postApiEncoded(params, ApiUrls.rechargePath, true, requestCode, callback);
    }

    public static void fillMemberOrderInfo(String orderAddress, String orderRemark, String orderNo,
                                           String orderUserName, String orderUserPhone, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderAddr1", orderAddress);
        params.put("orderAddr2", orderRemark);
        params.put("orderNo", orderNo);
        params.put("orderUserName", orderUserName);
        params.put("orderUserPhone", orderUserPhone);
        postApiEncoded(params, ApiUrls.fillMemberOrderInfoPath, true, requestCode, callback);
    }

    public static void getGiftOrderList(String giftStaus, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // When giftStaus is null the parameter is left out entirely, so the request carries no
        // gift status filter.
        if (giftStaus != null) {
            params.put("giftStatus", giftStaus);
        }
        getApi(params, ApiUrls.giftOrderListPath, requestCode, callback);
    }


    public static void createBenefitsOrder(String memberTypeId, ResponseCallback callback) {
        // Sends no parameter map. memberTypeId is appended to the path as a query string exactly
        // as given.
        postApiEncoded(null, ApiUrls.createBenefitsOrderPath + "?memberTypeId=" + memberTypeId, true, 111, callback);
    }

    public static void buyMemberByCdKey(String cdKey, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activateCode", cdKey);
        postApiEncoded(params, ApiUrls.buyMemberByCdKeyPath, true, 111, callback);
    }

    public static void buyMemberByCashCoupon(String cdKey, String memberId, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("activateCode", cdKey);
        params.put("memberTypeId", memberId);
        postApiEncoded(params, ApiUrls.buyMemberByCouponPath, true, 111, callback);
    }

    public static void getMemberGroups(int requestCode, ResponseCallback callback) {
        // Sends no parameters; the same applies to getCoinList below.
        getApi(null, ApiUrls.memberGroupListPath, requestCode, callback);
    }

    public static void getCoinList(int requestCode, ResponseCallback callback) {
        getApi(null, ApiUrls.coinListPath, requestCode, callback);
    }

    /**
     * Uses the same size and cp paging pair as the other order lists.
     */
    public static void getRechargeOrderList(int pageSize, int cp, int requestCode, ResponseCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("size", pageSize);
        params.put("cp", cp);
        getApi(params, ApiUrls.rechargeListPath, requestCode, callback);
    }
}
