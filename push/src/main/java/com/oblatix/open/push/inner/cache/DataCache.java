/*
 * Wraps a ConcurrentHashMap as a thread-safe store of arbitrary objects keyed by string. Each
 * write, read, removal and lookup is logged at debug level, and creation is logged at info level.
 */
package com.oblatix.open.push.inner.cache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基础缓存数据类
 *
 */
public final class DataCache {
    private static final Logger LOG = LoggerFactory.getLogger(DataCache.class);

    /**
     * 默认内存缓存
     */
    private ConcurrentMap<String, Object> dataCache;

    /**
     * 默认构造函数，初始化缓存容器（用内存缓存）
     */
    public DataCache() {
        // Because the store is a ConcurrentHashMap, a null key or value passed to set, get, remove
        // or contains throws NullPointerException.
        dataCache = new ConcurrentHashMap<>();
        if (LOG.isInfoEnabled()) {
            LOG.info("new memory cache object with ConcurrentHashMap=[{}]", dataCache);
        }
    }


    /***
     * 往内存缓存写入键值对
     * @param key .
     * @param value .
     */
    public void set(String key, Object value) {
        // Replaces any existing value for the same key.
        dataCache.put(key, value);
        if (LOG.isDebugEnabled()) {
            LOG.debug("set key=[{}], value=[{}] into memory cache",
                    key, value);
        }
    }

    /***
     * 返回内存缓存中指定Key的值
     */
    public Object get(String key) {
        // A null result means the key is absent, since null values cannot be stored.
        Object value = dataCache.get(key);
        if (LOG.isDebugEnabled()) {
            LOG.debug("get key=[{}], value=[{}] from memory cache",
                    key, value);
        }
        return value;
    }

    /***
     * 移除缓存中的指定Key
     * @param key .
     */
    public Object remove(String key) {
        // Returns the removed value, or null when the key was not present.
        Object value = dataCache.remove(key);
        if (LOG.isDebugEnabled()) {
            LOG.debug("remove key=[{}], value=[{}] from memory cache",
                    key, value);
        }
        return value;
    }

    /***
     * 判断缓存中是否存在指定Key
     * @param key .
     */
    public boolean contains(String key) {
        boolean ret = dataCache.containsKey(key);
        if (LOG.isDebugEnabled()) {
            LOG.debug("contains key=[{}], result=[{}] from memory cache",
                    key, ret);
        }
        return ret;
    }

    /**
     * 清空默认内存缓存
     */
    public void clear() {
        // Removes every entry, whatever prefix or caller put it there.
        dataCache.clear();
        if (LOG.isDebugEnabled()) {
            LOG.debug("clear values from memory cache");
        }
    }

}
