/*
 * Parses JSON strings into fastjson objects, typed beans or lists, and serialises objects back.
 * Every parse goes through parseObject or parseList, so blank input, non-object JSON and parser
 * exceptions all end as null plus a debug log line. parseJsonObject, parseJson, fromJson and
 * parseArray only delegate to these two.
 */
package util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * fastjson 的封装。无法解析（null、空串、非 JSON）时返回 null，不抛出异常。
 */
public class JsonUtils {

    public static JSONObject parseObject(String json) {
        // Whitespace-only input such as "  " returns null before fastjson is called.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            Object value = JSON.parse(json);
            // Well-formed JSON that is not an object, such as "[1,2]" or "5", also yields null.
            return value instanceof JSONObject ? (JSONObject) value : null;
        } catch (Exception e) {
            Logger.log("JsonUtils", "parseObject failed: " + e.getMessage());
            return null;
        }
    }

    public static JSONObject parseJsonObject(String json) {
        return parseObject(json);
    }

    public static JSONObject parseJson(String json) {
        return parseObject(json);
    }

    public static boolean isJson(String json) {
        return json != null && !json.trim().isEmpty() && JSON.isValid(json);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        JSONObject object = parseObject(json);
        // A body that fails to parse and a body whose fields do not fit clazz both give null, so
        // the two cases look the same to the caller.
        return object == null ? null : parseBean(object, clazz);
    }

    public static <T> T parseBean(JSONObject object, Class<T> clazz) {
        if (object == null) {
            return null;
        }
        try {
            // A conversion failure is caught and logged only at debug level, giving null.
            return object.toJavaObject(clazz);
        } catch (Exception e) {
            Logger.log("JsonUtils", "parseBean failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            // Input that is not a JSON array, or whose elements do not convert, throws inside
            // fastjson and ends as null here.
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            Logger.log("JsonUtils", "parseList failed: " + e.getMessage());
            return null;
        }
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return parseList(json, clazz);
    }

    public static String toShareJson(Object object) {
        return JSON.toJSONString(object);
    }
}
