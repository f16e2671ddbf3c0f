/*
 * Holds the single DataCache for the whole process behind a static accessor; the class cannot be
 * instantiated.
 */
package com.oblatix.open.push.inner.cache;

/**
 * 缓存服务，持有唯一的内存缓存
 *
 */
public final class CacheService {

    private static final DataCache CACHE = new DataCache();

    private CacheService() {
    }

    public static DataCache getCache() {
        return CACHE;
    }
}
