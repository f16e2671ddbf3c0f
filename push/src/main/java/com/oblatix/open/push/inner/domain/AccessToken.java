/*
 * Holds an access token string and its expiry Date. HttpExecutor builds one on each getToken call
 * and caches it per app key, and the push tests plant one with a past expiry to force a new fetch.
 * toString prints the token text.
 */
package com.oblatix.open.push.inner.domain;

import java.util.Date;

/**
 * 
 * 开放平台accessToken
 *
 */
public class AccessToken implements EzvizpushBaseObj {

    private static final long serialVersionUID = -2421520931606358291L;
    private String            token;
    private Date              expireTime;                              // 过期时间

    public AccessToken(String token, Date expireTime) {
        this.token = token;
        this.expireTime = expireTime;
    }

    public String getToken() {
        return token;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    @Override
    public String toString() {
        return "AccessToken [token=" + token + ", expireTime=" + expireTime + "]";
    }
}
