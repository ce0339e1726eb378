/*
 * Single shared OkHttp client that turns each call into one callback on the main thread. get
 * builds a query string, post and put send a JSON body, and postEncoded sends a form body. All of
 * them pass through execute, which adds the headers and queues the call. handleResponse then maps
 * the HTTP status and the body's code field to a result text and a success flag, and deliver posts
 * that to the main looper.
 */
package http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import callback.ResponseCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import util.JsonUtils;
import util.Logger;

/**
 * 网络请求管理（OkHttp）。结果通过 ResponseCallback 在主线程返回：
 * 成功（HTTP 2xx 且 code 为 200）时返回服务器 JSON；认证失败（401）时返回 AUTH_ERROR + JSON；
 * 其它业务错误返回 message（带 content 时返回整个 JSON）；连接失败返回 NO_NETWORK。
 */
public class RequestManager {

    public static final String NO_NETWORK = "无法连接到服务器，请检查网络连接后重试";
    public static final String AUTH_ERROR = "认证出错,请重新登录";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=utf-8");

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot build two
     * clients.
     */
    private static RequestManager instance;

    private final OkHttpClient client;
    /**
     * OkHttp runs its callbacks on its own threads; this handler moves every result to the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /** GET，参数放在查询串中 */
    public void get(Map<String, Object> params, Map<String, String> headers, String url, int requestCode, ResponseCallback callback) {
        // A URL that cannot be parsed gets the same NO_NETWORK result as a failed connection,
        // still delivered on the main thread.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, requestCode, NO_NETWORK, false);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // addQueryParameter percent-encodes each key and value; null values become empty
                // strings.
                builder.addQueryParameter(entry.getKey(), text(entry.getValue()));
            }
        }
        execute(new Request.Builder().url(builder.build()).get(), headers, requestCode, callback);
    }

    /** POST，参数以 JSON 作为请求体 */
    public void post(Map<String, Object> params, Map<String, String> headers, String url, boolean needToken, int requestCode, ResponseCallback callback) {
        send("POST", jsonBody(params), headers, url, requestCode, callback);
    }

    /** PUT，参数以 JSON 作为请求体 */
    public void put(Map<String, Object> params, Map<String, String> headers, String url, boolean needToken, int requestCode, ResponseCallback callback) {
        send("PUT", jsonBody(params), headers, url, requestCode, callback);
    }

    /** POST，参数以表单编码（application/x-www-form-urlencoded）作为请求体 */
    public void postEncoded(Map<String, Object> params, Map<String, String> headers, String url, boolean needToken, int requestCode, ResponseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
        }
        send("POST", form.build(), headers, url, requestCode, callback);
    }

    /** 表单或查询串中的值：数组、列表等写成 JSON 文本（如 [1,2]） */
    private static String text(Object value) {
        if (value == null) {
            return "";
        }
        // Strings, numbers and booleans are sent as plain text, e.g. 5 becomes "5". Anything else
        // is serialized to JSON, e.g. a map holding a=1 becomes {"a":1}.
        boolean plain = value instanceof CharSequence || value instanceof Number || value instanceof Boolean;
        return plain ? String.valueOf(value) : JSON.toJSONString(value);
    }

    private RequestBody jsonBody(Map<String, Object> params) {
        // A null map sends {}, so the body is always a JSON object.
        return RequestBody.create(JSON_TYPE, JSON.toJSONString(params == null ? new HashMap<String, Object>() : params));
    }

    private void send(String method, RequestBody body, Map<String, String> headers, String url, int requestCode, ResponseCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, requestCode, NO_NETWORK, false);
            return;
        }
        execute(new Request.Builder().url(httpUrl).method(method, body), headers, requestCode, callback);
    }

    private void execute(Request.Builder builder, Map<String, String> headers, final int requestCode, final ResponseCallback callback) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                try {
                    // Null header values are skipped. OkHttp throws IllegalArgumentException for
                    // names or values it cannot send, such as non-ASCII text; only that header is
                    // dropped, with a warning.
                    if (entry.getValue() != null) {
                        builder.header(entry.getKey(), entry.getValue());
                    }
                } catch (IllegalArgumentException e) {
                    Logger.warn("RequestManager", "header " + entry.getKey() + " skipped: " + e.getMessage());
                }
            }
        }
        final Request request = builder.build();
        // Only the method and the path are logged, leaving out the query string and the headers.
        Logger.debug("RequestManager", request.method() + " " + request.url().encodedPath());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("RequestManager", request.url().encodedPath() + " failed: " + e);
                deliver(callback, requestCode, NO_NETWORK, false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    // The body is read in full and the response is closed in finally, so the
                    // connection is released even if reading fails. A read failure leaves
                    // onResponse before handleResponse runs.
                    body = response.body() == null ? "" : response.body().string();
                } finally {
                    response.close();
                }
                handleResponse(response.code(), body, requestCode, callback);
            }
        });
    }

    private void handleResponse(int httpCode, String body, int requestCode, ResponseCallback callback) {
        JSONObject json = JsonUtils.parseJsonObject(body);
        // The body's code field takes precedence over the HTTP status when present, e.g. HTTP 200
        // with {"code":500} gives code 500. A body that is not JSON falls back to the HTTP status.
        int code = json != null && json.containsKey("code") ? json.getIntValue("code") : httpCode;
        // A 401 from either source is an auth error. It is checked first, so it wins even with a
        // 2xx status.
        if (httpCode == 401 || code == 401) {
            deliver(callback, requestCode, AUTH_ERROR + body, false);
        } else if (httpCode >= 200 && httpCode < 300 && code == 200) {
            deliver(callback, requestCode, body, true);
        } else if (json != null && (json.get("content") != null || TextUtils.isEmpty(json.getString("message")))) {
            deliver(callback, requestCode, body, false);
        } else if (json != null) {
            deliver(callback, requestCode, json.getString("message"), false);
        } else {
            // An error body that is not JSON, e.g. an HTML 502 page, becomes a short text that
            // carries the HTTP status.
            deliver(callback, requestCode, "服务器错误(" + httpCode + ")", false);
        }
    }

    private void deliver(final ResponseCallback callback, final int requestCode, final String result, final boolean success) {
        // With a null callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(requestCode, result, success);
            }
        });
    }
}
