/*
 * Generator contract: call init once with the app key and secret, then call generateToken for each
 * parameter object.
 */
package com.oblatix.open.sdk.auth.token;

public interface TokenGenerator<T> {
    void init(String appKey, String secretKey);
    String generateToken(T param);
}
