/*
 * Holds a single static release flag that other code reads; it is false until something sets it.
 */
package util;

/**
 * 构建标志：DemoApplication 启动时写入（非调试即正式版）。
 */
public class BuildFlags {

    public static boolean isRelease;
}
