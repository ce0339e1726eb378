/*
 * Implemented by fragments and anonymous classes here; success arrives boxed, as a Boolean.
 */
package callback;

/**
 * 网络请求结果回调，在主线程调用。
 * requestCode: 请求时传入的请求码；result: 成功时为服务器返回的 JSON，失败时为错误提示；
 * success: 是否成功。
 */
public interface ResponseCallback {

    void onResponse(int requestCode, String result, Boolean success);
}
