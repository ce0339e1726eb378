/*
 * Prepends an optional prefix to a key: a null prefix returns the key unchanged, and "home" with
 * prefix "u1_" gives "u1_home".
 */
package util;

/**
 * 缓存键：在键前加上前缀（命名空间）；前缀为空时即原键，与 ObjectCache.writeCache 写入的文件名一致。
 */
public class StringCodec {

    public static String encode(String key, String prefix) {
        return prefix == null ? key : prefix + key;
    }
}
