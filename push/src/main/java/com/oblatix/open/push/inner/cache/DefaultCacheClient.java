/*
 * Gives typed static access to the shared cache from CacheService.getCache(). Access tokens,
 * client info, user info and tickets are kept apart by prefixing each key with a category tag such
 * as TOKEN$ or CLIENT$. Each getter casts the stored object back to its type, and each setter
 * writes under the matching prefix, so each key holds values of a single type. Token reads also
 * check expiry and request a new token from HttpExecutor when the cached one is stale.
 */
package com.oblatix.open.push.inner.cache;

import com.oblatix.open.push.inner.domain.AccessToken;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.HttpExecutor;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.UserInfo;

import java.util.Calendar;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认缓存客户端，用于维护数据一致性
 *
 */
public class DefaultCacheClient {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultCacheClient.class);

    //客户端信息缓存前缀
    private static final String CACHE_PREFIX_CLIENT = "CLIENT$";
    //token缓存前缀
    private static final String CACHE_PREFIX_TOKEN = "TOKEN$";
    //用户信息缓存前缀
    private static final String CACHE_PREFIX_USER = "USER$";
    //客户端ticket缓存前缀
    private static final String CACHE_PREFIX_TICKET = "TICKET$";

    /**
     * 查询本地缓存，无缓存则返回null；缓存已过期则从openApi服务器重新获取
     */
    public static synchronized String getAccessToken(String appKey, String appSecret) {

        // Synchronized on the class, so concurrent callers check and refetch one at a time.
        String retToken = null;
        Object val = CacheService.getCache().get(CACHE_PREFIX_TOKEN + appKey);
        if (null == val) {//无缓存则返回null
            return retToken;
        }

        AccessToken accessToken = (AccessToken) val;
        Date expireTime = accessToken.getExpireTime();
        Calendar cal = Calendar.getInstance();
        // Example: an expireTime one minute before now makes before() true and triggers getToken.
        // An exception there is logged and the method returns null, the same as a cache miss. The
        // fetched token is returned; this method does not write it back to the cache.
        if (expireTime.before(cal.getTime())) {//过期则重新获取
            try {
                retToken = HttpExecutor.getToken(appKey, appSecret);
            } catch (OblatixPushException e) {
                LOG.error("get accessToken has exception", e);
            }
        } else {//未过期则直接返回
            retToken = accessToken.getToken();
        }

        return retToken;
    }

    /**
     * 设置accessToken到本地缓存
     */
    public static void setAccessToken(String key, AccessToken accessToken) {

        // The key must be the appKey for getAccessToken to find the entry, since that method looks
        // up TOKEN$ plus appKey.
        CacheService.getCache().set(CACHE_PREFIX_TOKEN + key, accessToken);
    }

    /**
     * 获取客户端信息缓存
     */
    public static ClientInfo getClient(String key) {

        // Returns null when absent. The cast holds because only setClient writes under this
        // prefix.
        return (ClientInfo) CacheService.getCache().get(CACHE_PREFIX_CLIENT + key);
    }

    /**
     * 设置客户端信息缓存
     */
    public static void setClient(String key, ClientInfo client) {

        CacheService.getCache().set(CACHE_PREFIX_CLIENT + key, client);
    }

    /**
     * 获取用户信息缓存
     */
    public static UserInfo getUser(String key) {

        return (UserInfo) CacheService.getCache().get(CACHE_PREFIX_USER + key);
    }

    /**
     * 设置用户信息缓存
     */
    public static void setUser(String key, UserInfo user) {

        CacheService.getCache().set(CACHE_PREFIX_USER + key, user);
    }

    /**
     * 获取ticket缓存
     */
    public static String getTicket(String key) {

        return (String) CacheService.getCache().get(CACHE_PREFIX_TICKET + key);
    }

    /**
     * 设置ticket缓存
     */
    public static void setTicket(String key, String ticket) {

        CacheService.getCache().set(CACHE_PREFIX_TICKET + key, ticket);
    }

    /**
     * 移除ticket缓存
     */
    public static Object removeTicket(String key) {
        // Returns the removed ticket, or null if none was cached.
        return CacheService.getCache().remove(CACHE_PREFIX_TICKET + key);
    }

    /**
     * 清空本地缓存数据
     */
    public static void clear() {
        // Clears every category at once, not only one prefix.
        CacheService.getCache().clear();
    }
}
