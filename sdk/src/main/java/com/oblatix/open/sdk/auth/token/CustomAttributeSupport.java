/*
 * Adds bounded string attributes to any object that exposes its attribute map: at most five
 * entries, keys up to 10 characters and values up to 64 characters.
 */
package com.oblatix.open.sdk.auth.token;

import com.oblatix.open.sdk.utils.Assert;

import java.util.Map;

public interface CustomAttributeSupport {
    default void setAttribute(String key, String value) {
        Map<String, String> map = getAttributes();
        Assert.notNull(map);
        Assert.isNotEmpty(key);
        Assert.notNull(value);

        // Checked before inserting, so once five entries exist the call fails, even when the key
        // would replace an existing one.
        if (map.size() > 4) {
            throw new IllegalArgumentException("自定义属性最多不能超过5个");
        }

        if (key.length() > 10) {
            throw new IllegalArgumentException("自定义属性的Key最长10字符");
        }

        if (value.length() > 64) {
            throw new IllegalArgumentException("自定义属性的Value最长64字符");
        }

        getAttributes().put(key, value);
    }

    default String getAttribute(String key) {
        return getAttributes().get(key);
    }

    Map<String, String> getAttributes();
}
