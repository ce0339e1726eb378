/*
 * A single static flag shared across the app; it starts false.
 */
package tools;

/**
 * 登录状态标志。
 */
public class SessionState {

    public static boolean signOn;
}
