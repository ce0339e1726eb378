/*
 * Null-tolerant string helpers: the trimming getters all route through nullToEmpty and trim, the
 * emptiness checks take an optional trim flag, and two precompiled regular expressions check phone
 * numbers and http(s) links.
 */
package util;

import android.widget.EditText;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 字符串工具。取值方法把 null 变成 ""，trim 参数为 true 时先去掉首尾空白再判断。
 */
public class StringUtil {

    /**
     * Matches exactly eleven digits that start with 1, such as "13800000004"; inner spaces or a
     * leading "+86" fail.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");
    private static final Pattern URL_PATTERN = Pattern.compile("^(?i)https?://\\S+$");

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String getTrimmedString(String s) {
        return nullToEmpty(s).trim();
    }

    public static String getString(String s) {
        return getTrimmedString(s);
    }

    public static String trim(String s) {
        return getTrimmedString(s);
    }

    public static String trimToEmpty(String s) {
        return getTrimmedString(s);
    }

    /** 去掉所有空白（电话号码、链接中的空格） */
    public static String normalize(String s) {
        // Removes every whitespace character, inner ones included: " 138 0000 0000 " becomes
        // "13800000000".
        return nullToEmpty(s).replaceAll("\\s", "");
    }

    public static String getText(EditText editText) {
        return editText == null ? "" : getTrimmedString(String.valueOf(editText.getText()));
    }

    public static boolean isNotEmpty(String s, boolean trim) {
        // With trim false, "  " counts as not empty; with trim true it counts as empty.
        return s != null && !(trim ? s.trim() : s).isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return isNotEmpty(s, false);
    }

    public static boolean isEmpty(String s) {
        // isEmpty always trims while the one-argument isNotEmpty never does, so "  " is reported
        // by both isEmpty and isNotEmpty as true.
        return !isNotEmpty(s, true);
    }

    public static boolean isUrl(String s) {
        return s != null && URL_PATTERN.matcher(s.trim()).matches();
    }

    public static boolean isValidUrl(String s) {
        return isUrl(s);
    }

    /** 本地存在的文件路径 */
    public static boolean isFilePath(String path) {
        // The path is trimmed before the check, so " /a/b.jpg " finds /a/b.jpg; directories and
        // missing paths return false.
        return isNotEmpty(path, true) && new File(path.trim()).isFile();
    }

    /** 大陆手机号：11 位，以 1 开头 */
    public static boolean isValidPhone(String phone, boolean trim) {
        // With trim true, " 13800000004 " passes; with trim false the spaces make it fail.
        return isNotEmpty(phone, trim) && PHONE_PATTERN.matcher(trim ? phone.trim() : phone).matches();
    }
}
