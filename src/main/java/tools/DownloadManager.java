/*
 * Hashes a string with MD5 over its UTF-8 bytes and returns 32 uppercase hex digits.
 */
package tools;

import java.security.MessageDigest;

/**
 * 设备标识（ANDROIDID、IMEI、MAC）放进请求头之前的摘要：MD5 十六进制（大写）。空值得到 ""。
 */
public class DownloadManager {

    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two digits, e.g. -1 becomes FF.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
