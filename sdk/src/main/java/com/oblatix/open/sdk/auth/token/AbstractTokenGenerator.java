/*
 * Base for token generators. init stores the app key and secret once, after checking that each is
 * 32 lowercase hex characters, and builds an HmacSHA256 key from the secret's UTF-8 bytes.
 * Subclasses call checkInit before signing and convertTokenString to encode the signed document
 * with the codec that TokenBase supplies.
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.utils.Assert;
import com.oblatix.open.sdk.utils.Exceptions;
import com.oblatix.open.sdk.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.spec.SecretKeySpec;

public  abstract class AbstractTokenGenerator<T> extends TokenBase implements TokenGenerator<T> {


    protected String appKey;
    protected String secretKey;
    protected SecretKeySpec secretKeySpec;

    @Override
    public void init(String appKey, String secretKey) {
        // A non-null secret means init already ran, so a second call is rejected.
        if (this.secretKey != null) {
            throw Exceptions.illegalArgument("TokenGenerator has been init with app [{}]", appKey);
        }
        check(appKey, "AppKey");
        check(secretKey, "SecretKey");

        this.appKey = appKey;
        this.secretKey = secretKey;

        secretKeySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
    }

    private void check(String key, String name) {
        Assert.hasLength(key, name + " must not be empty!");
        // Only digits and lowercase a to f pass; an uppercase 'A' falls between '9' and 'a' and is
        // rejected.
        if (key.length() != 32) {
            throw new IllegalArgumentException(name + "'s length is incorrect:" + key);
        }
        for (char c : key.toCharArray()) {
            if (c < '0' || (c > '9' && c < 'a') || c > 'f') {
                throw new IllegalArgumentException("Invalid " + name + ":" + key);
            }
        }
    }

    protected void checkInit() {
        if (secretKeySpec == null) {
            throw new IllegalStateException("The token generator has not been initialized.");
        }
    }


    protected static final Random random = new Random();



    /**
     * When append is true, the app key's bytes are stored under "#" so that a validator can look
     * up the secret from the token itself.
     */
    protected String convertTokenString(JSONObject sigDoc, boolean append) {
        if (append) {
            sigDoc.put("#", StringUtils.toByteArray(appKey));
        }

        return this.getParamsCodec().encode(sigDoc);
    }

}
