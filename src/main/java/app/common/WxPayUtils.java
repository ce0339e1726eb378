/*
 * Supports payment requests on Android with several helpers. It builds MD5 signatures for an order
 * request and for the app-side pay call, makes nonce and timestamp values, turns a flat XML reply
 * into a map and finds the device's IPv4 address. Both signing builders fill a map with fixed
 * parameter names and pass it to createSign. createSign sorts the keys, drops the sign entry and
 * empty values, appends the partner key and hashes the result.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Xml;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import util.Logger;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.xmlpull.v1.XmlPullParser;

public class WxPayUtils {
    /**
     * The map keys are the literal parameter names that end up in the signed string. trade_type is
     * always APP, and the keys are sorted alphabetically later in createSign.
     */
    public static String createPayOrderSign(String appId, String body, String mchId, String nonceStr,
                                            String notifyUrl, String outTradeNo, String totalFee, String spbillCreateIp,
                                            String partnerKey) {
        Map<String, String> signMap = new HashMap<>();
        signMap.put("appid", appId);
        signMap.put("body", body);
        signMap.put("mch_id", mchId);
        signMap.put("nonce_str", nonceStr);
        signMap.put("notify_url", notifyUrl);
        signMap.put("out_trade_no", outTradeNo);
        signMap.put("total_fee", totalFee);
        signMap.put("spbill_create_ip", spbillCreateIp);
        signMap.put("trade_type", "APP");

        return createSign(signMap, partnerKey);
    }

    /**
     * These keys have no underscores, unlike the order map (noncestr versus nonce_str). Each
     * argument is signed exactly as passed.
     */
    public static String createAppPaySign(String appId, String partnerId, String prepayId, String packageValue,
                                          String nonceStr, String timestamp, String partnerKey) {
        Map<String, String> signMap = new HashMap<>();
        signMap.put("appid", appId);
        signMap.put("partnerid", partnerId);
        signMap.put("prepayid", prepayId);
        signMap.put("package", packageValue);
        signMap.put("noncestr", nonceStr);
        signMap.put("timestamp", timestamp);

        //生成签名
        return createSign(signMap, partnerKey);
    }

    public static String generateNonceStr() {
        // A random UUID with its hyphens removed and letters upper-cased gives 32 hex characters,
        // e.g. 3F2504E04F8911D39A0C0305E82C3301.
        return UUID.randomUUID().toString().replaceAll("\\-", "").toUpperCase();
    }

    public static String currentTimestamp() {
        // Unix time in whole seconds, with the fraction cut off: 1700000123456 ms becomes
        // "1700000123".
        return Long.toString(System.currentTimeMillis() / 1000);
    }

    public static String currentDateTime() {
        // Uses the device's default time zone and locale. A new formatter is made on each call, so
        // no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String str = format.format(new Date());
        return str;
    }

    /**
     * Reads only a flat document. Every start tag except the root <xml> becomes a key mapped to
     * its text, and a repeated tag keeps its last value. nextText throws on a nested element, and
     * that error, like any parse error, makes the method return null.
     */
    public static Map<String, String> parseXmlToMap(String xml) {
        Map<String, String> map = null;
        XmlPullParser pullParser;
        try {
            map = new HashMap<>();
            pullParser = Xml.newPullParser();
            pullParser.setInput(new StringReader(xml));
            int event = pullParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String nodeName = pullParser.getName();
                if (event == XmlPullParser.START_TAG && !"xml".equals(nodeName)) {
                    String nodeValue = pullParser.nextText();
                    map.put(nodeName, nodeValue);
                }
                // After nextText the parser sits on the element's end tag, so next moves on to the
                // following element.
                event = pullParser.next();
            }
        } catch (Exception e) {
            Logger.debug("decodewxXml--->", e.toString());
            return null;
        }
        return map;
    }

    /**
     * Mobile data takes priority: if it is connected, the address comes from the interface scan.
     * Otherwise a connected Wi-Fi link's address is taken from WifiInfo. With neither connected,
     * null is returned.
     */
    public static String getDeviceIp(Context mCon) {
        String ip = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) mCon.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
            ip = getLocalIpv4();
            Logger.info("本地ip-----" + ip);
        } else if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            // 获取wifi服务
            WifiManager wifiManager = (WifiManager) mCon.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo reports the IPv4 address as an int with the first octet in the low byte,
            // which intToIp unpacks.
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
            Logger.info("wifi_ip地址为------" + ip);
        }
        return ip;
    }

    /**
     * ip地址
     */
    public static String getLocalIpv4() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, which
            // may belong to any interface. It returns null if there is no such address or if
            // enumeration throws SocketException.
            List<NetworkInterface> netList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : netList) {
                List<InetAddress> ipList = Collections.list(ni.getInetAddresses());
                for (InetAddress address : ipList) {
                    if (!address.isLoopbackAddress()) {
                        String ip = address.getHostAddress();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(ip);
                        if (isIPv4)
                            return ip;
                    }
                }
            }
        } catch (SocketException e) {
            Logger.debug("localip", e.toString());
        }
        return null;
    }

    /**
     * Copies the entries into a TreeMap, so keys come out in ascending order, the sign key is left
     * out and the caller's map stays untouched. Example: {b=2, a=1, c=} with key K builds
     * "a=1&b=2&key=K", and the upper-case MD5 hex of that string is returned.
     */
    public static String createSign(Map<String, String> paramsMap, String partnerKey) {
        Set<Map.Entry<String, String>> entrys = paramsMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrys.iterator();
        paramsMap = new TreeMap<>();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!"sign".equals(entry.getKey())) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }

        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, String>> set = paramsMap.entrySet();
        iterator = set.iterator();

        String value = null;
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            value = (String) entry.getValue();
            // A null or empty value is skipped. If it is the last entry, the trailing "&" left by
            // the previous pair is removed, as c= shows in the example above.
            if (StringUtils.isEmpty(value)) {
                if (iterator.hasNext()) {
                    continue;
                }
                buffer.replace(buffer.toString().length() - 1, buffer.toString().length(), "");
                continue;
            }
            buffer.append((String) entry.getKey());
            buffer.append("=");
            buffer.append(value);
            if (iterator.hasNext()) {
                buffer.append("&");
            }
        }
        // A map with no entries left after removing sign reaches this point with an empty buffer
        // and throws.
        if (StringUtils.isEmpty(buffer.toString())) {
            throw new RuntimeException("传入的参数为空");
        }
        StringBuffer buffer1 = buffer.append("&key=").append(partnerKey);

        String stringSignTemp = buffer1.toString();

        // DigestUtils.md5 hashes the UTF-8 bytes of the string. Hex gives 32 lower-case
        // characters, which are then upper-cased.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(stringSignTemp)));
        sign = sign.toUpperCase();
        return sign;
    }

    /**
     * Takes octets from the lowest byte upward: 0x0101A8C0 gives 192.168.1.1. Each mask keeps sign
     * extension from the shifts out of the result.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
