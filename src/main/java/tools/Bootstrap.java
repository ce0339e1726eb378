/*
 * Calling getInstance here builds the shared HTTP client early.
 */
package tools;

import http.RequestManager;

/**
 * 网络层的一次性初始化（在第一个请求之前由 ApiHelper 调用）。
 */
public class Bootstrap {

    public static void init() {
        RequestManager.getInstance();
    }
}
