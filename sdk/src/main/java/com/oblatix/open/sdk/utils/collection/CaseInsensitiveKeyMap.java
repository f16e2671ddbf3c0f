/*
 * TreeMap ordered by CASE_INSENSITIVE_ORDER, so "AppId" and "appid" are one key; a null key
 * throws.
 */
package com.oblatix.open.sdk.utils.collection;

import java.util.TreeMap;

/**
 * Key不区分大小写的Map
 */
public class CaseInsensitiveKeyMap<V> extends TreeMap<String, V> {

    private static final long serialVersionUID = 1L;

    public CaseInsensitiveKeyMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
