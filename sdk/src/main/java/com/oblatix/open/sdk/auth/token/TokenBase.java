/*
 * Shared signing helpers for generators and validators. toSignString flattens a document into text
 * built from the subclass's signature fields, the custom attributes and, when enabled, the type
 * code, and generateSig turns that text into an HMAC in standard Base64. The class also holds
 * argument checks that return their input, expiry limits, and a helper that reads a token's type
 * from its first encoded byte after "tk.".
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.utils.JefBase64;
import com.oblatix.open.sdk.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class TokenBase {


    public static final String TOKEN_PREFIX = "tk.";
    protected static final int SECONDS_IN_5YEARS = 157852800;
    /**
     * 3600 * 25 / 100 is 900 seconds, that is 15 minutes.
     */
    protected static final int SECONDS_IN_15MINUTES = 3600 * 25 / 100;


    /**
     * Fields {"uid","exp"} with uid=7 and no exp give "uid:7\nexp:\n". Order comes from
     * getSignatureFields, so generator and validator must list the same fields in the same order.
     */
    protected String toSignString(JSONObject sigDoc) {
        StringBuilder sb = new StringBuilder(128);


        for (String field : this.getSignatureFields()) {
            sb.append(field).append(':');
            Object value = sigDoc.get(field);
            if (value != null) {
                sb.append(String.valueOf(value));
            }
            sb.append('\n');
        }


        // Custom attributes follow in the map's iteration order, which has to be the same when
        // signing and when checking.
        final Map<String, String> customAttrs = (Map<String, String>) sigDoc.get("+");
        if (customAttrs != null) {
            for (Map.Entry<String, String> e : customAttrs.entrySet()) {
                String key = e.getKey();
                sb.append(key).append(':');
                String value = e.getValue();
                if (value != null) {
                    sb.append(value);
                }
                sb.append('\n');
            }

        }


        TokenType type = getParamsCodec().getTokenType();
        // StringBuilder.append(byte) writes the decimal value: Stream adds "2", and
        // VcGeneralResource, whose byte 0xA0 is negative, adds "-96".
        if (type.appendToSig) {
            sb.append(type.code);
        }

        return sb.toString();
    }

    protected abstract ParameterCodec getParamsCodec();

    protected abstract String[] getSignatureFields();

    /**
     * Uses the key spec's algorithm and returns the MAC bytes in standard Base64; a missing
     * algorithm or a rejected key becomes IllegalStateException.
     */
    protected static String generateSig(String contentToBeSigned, SecretKeySpec secretKeySpec) {
        String sig;
        try {

            // HmacSHA256 + Base64 for signature
            Mac hmac = Mac.getInstance(secretKeySpec.getAlgorithm());
            hmac.init(secretKeySpec);
            byte[] byteSig = hmac.doFinal(contentToBeSigned.getBytes(StandardCharsets.UTF_8));

            sig = new String(JefBase64.encode(byteSig, byteSig.length, JefBase64.STANDARD));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalStateException(secretKeySpec.toString(), e);
        }

        return sig;
    }

    protected String notBlank(String value, int maxLeng, String name) {

        if (StringUtils.isBlank(value)) {
            throw new IllegalArgumentException("The param [" + name + "] of token must not be a blank string.");
        }

        if (value.length() > maxLeng) {
            throw new IllegalArgumentException("Parameter " + name + "=[" + value + "] is too long. maxium length is " + maxLeng);
        }
        return value;
    }


    protected <X> X notNull(X value, String name) {
        if (value == null) {
            throw new IllegalArgumentException("The param " + name + " of token must not be null.");
        }
        return value;
    }

    /**
     * The value is trimmed first, so the limit applies to the trimmed length; null becomes ""
     * instead of failing.
     */
    protected String nullToEmpty(String value, int maxLeng) {
        if (value == null) {
            return "";
        }
        value = value.trim();


        if (value.length() > maxLeng) {
            throw new IllegalArgumentException("Parameter [" + value + "] is too long. maxium length is " + maxLeng);
        }
        return value;
    }

    protected int bePositive(int value) {

        if (value <= 0) {
            throw new IllegalArgumentException("This params [" + value + " ] must be greater than 0.");
        }
        return value;
    }

    /**
     * Accepts 1 up to the limit, which is 900 seconds for one-time tokens and 157852800 otherwise;
     * 1000 with onceToken true throws.
     */
    protected int checkExpire(int value, boolean onceToken) {
        if (value <= 0) {
            throw new IllegalArgumentException("This params of token must greater than 0.");
        }

        long limit = onceToken ? SECONDS_IN_15MINUTES : SECONDS_IN_5YEARS;

        if (value > limit) {
            throw new IllegalArgumentException("Expire seconds must less than limit: " + limit + " seconds.");
        }
        return value;
    }


    /**
     * 根据tk.之后的首字节解析Token类型，只支持 tk. 开头的Token
     *
     * @param token Token
     * @return TokenType
     */
    public static TokenType getTokenType(String token) {
        // Only the first byte after the prefix is decoded; getByCode throws for an unknown code.
        if (token.startsWith(TOKEN_PREFIX)) {
            byte b = JefBase64.decodeFirstByte(token, TOKEN_PREFIX.length(), JefBase64.TENCENT_URL_ESCAPE);
            return TokenType.getByCode(b);

        }
        throw new IllegalArgumentException("本函数仅限于分析tk.开头的Token类型:" + token);
    }


}
