/*
 * Reads an int system property after trimming it: " 8 " gives 8, while "8.5", "abc" or an unset
 * key all give def.
 */
package com.oblatix.open.push.inner.utils;

/**
 * 系统属性读取
 *
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    /**
     * 读取整数型系统属性，未设置或不是整数时返回默认值
     */
    public static int getInt(String key, int def) {
        String value = System.getProperty(key);
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
