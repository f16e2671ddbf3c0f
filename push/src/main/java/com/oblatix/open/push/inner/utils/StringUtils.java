/*
 * Small static string helpers: emptiness checks, a session id taken from the millisecond clock,
 * and left padding.
 */
package com.oblatix.open.push.inner.utils;

/**
 * 字符串工具
 *
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * 所有字符串都非空时返回true
     */
    public static boolean areNotEmpty(String... values) {
        // No arguments, or a null array, give false rather than true.
        if (values == null || values.length == 0) {
            return false;
        }
        for (String value : values) {
            if (isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 生成会话标识（当前毫秒时间戳）
     */
    public static String genSession() {
        // Two calls within the same millisecond return the same value.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 在字符串前补count个字符c
     */
    public static String fillStart(String value, char c, int count) {
        // Pads by a count, not up to a length: fillStart("12345", '0', 4) gives "000012345", and a
        // count of 0 returns the value unchanged.
        StringBuilder sb = new StringBuilder(value.length() + count);
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.append(value).toString();
    }
}
