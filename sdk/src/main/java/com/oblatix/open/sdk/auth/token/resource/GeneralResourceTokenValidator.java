/*
 * Checks tokens made by GeneralResourceTokenGenerator. validateToken strips the prefix and decodes
 * the rest with the generator's CODEC. doRestoreParamsJson then checks for a signature, finds the
 * secret, recomputes the HMAC over the generator's FIELDS and checks expiry. When no secret is
 * passed, the app key stored under "#" is looked up through the function given to
 * setSecretKeyFunction, so that function must be set before such calls. A token that passes is
 * turned back into a GeneralResourceTokenParam.
 */
package com.oblatix.open.sdk.auth.token.resource;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.oblatix.open.sdk.auth.token.ParameterCodec;
import com.oblatix.open.sdk.auth.token.TokenBase;
import com.oblatix.open.sdk.auth.token.ValidateCodeEnum;
import com.oblatix.open.sdk.auth.token.ValidateResult;
import com.oblatix.open.sdk.utils.Exceptions;
import com.oblatix.open.sdk.utils.StringUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralResourceTokenValidator extends TokenBase {
    private static final Logger log = LoggerFactory.getLogger(GeneralResourceTokenValidator.class);

    private static final TypeReference<Map<String, Map<String, String>>> POLICY_TYPE_REFERENCE = new TypeReference<Map<String, Map<String, String>>>() {
    };
    /**
     * Maps an app key read from a token to its secret; while this is null, any token that needs a
     * lookup causes an IllegalStateException.
     */
    protected Function<String, String> akToSk;

    public ValidateResult<GeneralResourceTokenParam> validateToken(String token, String secretKey) {
        if (token.startsWith(TOKEN_PREFIX)) {
            return doRestoreParamsJson(token.substring(TOKEN_PREFIX.length()), secretKey);
        }
        throw new IllegalArgumentException("严重：本类仅限于校验tk.类型的Token，请传入合法的Token. " + token);

    }

    /**
     * With no secret, the key must come from the token's "#" field through akToSk.
     */
    public ValidateResult<GeneralResourceTokenParam> validateToken(String token) {
        return validateToken(token, null);
    }

    public GeneralResourceTokenValidator setSecretKeyFunction(Function<String, String> function) {
        akToSk = function;
        return this;
    }

    protected GeneralResourceTokenParam mapToObj(JSONObject map) {
        if (map == null) {
            return null;
        }
        GeneralResourceTokenParam param = new GeneralResourceTokenParam();
        param.setAppid(map.getString("appid"));
        param.setPolicy(fromShortJsonStr(map.getString("policy")));
        param.setTime(map.getLongValue("time"));
        param.setExpire(map.getIntValue("expire"));
        return param;
    }

    /**
     * Returns null for a blank string. OrderedField keeps the JSON key order, so the actions come
     * back in the order they were signed.
     */
    private List<Action> fromShortJsonStr(String actionsJsonStr) {
        if (StringUtils.isBlank(actionsJsonStr)) {
            return null;
        }
        // 如果使用LinkedHashMap的话使用如下方法保证顺序
        Map<String, Map<String, String>> map = JSON.parseObject(actionsJsonStr, POLICY_TYPE_REFERENCE, Feature.OrderedField);
        List<Action> actions = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
            Action action = new Action(entry.getKey());
            action.getAttributes().putAll(entry.getValue());
            actions.add(action);
        }
        return actions;
    }

    protected ValidateResult<GeneralResourceTokenParam> doRestoreParamsJson(String token, String secret) {
        JSONObject map;
        try {
            map = getParamsCodec().decode(token);
        } catch (Exception e) {
            // Any decode error, of whatever type, becomes a format failure instead of an
            // exception.
            return ValidateResult.failure(ValidateCodeEnum.TOKEN_FORMAT_ERROR, token);
        }
        String sig = (String) map.get("sig");
        if (sig == null || sig.isEmpty()) {
            return ValidateResult.failure(ValidateCodeEnum.NO_SIGNATURE, token);
        }
        // Stays empty when the caller supplies the secret, so the success result then carries an
        // empty app key.
        String appKey = "";
        if (StringUtils.isEmpty(secret)) {
            appKey = map.getString("#");
            if (StringUtils.isBlank(appKey)) {
                log.warn("appkey缺失,token:{}", token);
                return ValidateResult.failure(ValidateCodeEnum.MISS_APPKEY, token);
            }
            if (akToSk == null) {
                throw Exceptions.illegalState("Token中含有AppKey信息，但未指定AK查询SK函数（代码错误）:{}", token);
            }
            // Surrounding spaces are dropped before the lookup. An empty or null secret from
            // akToSk gives a failure result, not an exception.
            appKey = appKey.trim();
            secret = akToSk.apply(appKey);
            if (StringUtils.isEmpty(secret)) {
                return ValidateResult.failure(ValidateCodeEnum.MISS_SECRETKEY, appKey, token);
            }
        }
        // 验证签名
        String sigValues = toSignString(map);
        // The key is the UTF-8 bytes of the secret string, used for HmacSHA256.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        String newSig = generateSig(sigValues, secretKeySpec);
        if (!sig.equals(newSig)) {
            log.warn("Token签名校验失败：{}", token);
            return ValidateResult.failure(ValidateCodeEnum.SIGNATURE_FAILURE, token);
        }

        long time = map.getLongValue("time");
        int expire = map.getIntValue("expire");
        // time is a long, so the product is computed in long arithmetic. For example, time 1000
        // and expire 600 expire after 1600000 ms. Expiry is checked only after the signature, so a
        // token with an altered expire fails the signature check first.
        if ((time + expire) * 1000 < System.currentTimeMillis()) {
            log.warn("Token过期：{}", token);
            return ValidateResult.failure(ValidateCodeEnum.EXPIRED);
        }
        return ValidateResult.success(mapToObj(map), appKey);
    }

    @Override
    protected ParameterCodec getParamsCodec() {
        return GeneralResourceTokenGenerator.CODEC;
    }

    @Override
    protected String[] getSignatureFields() {
        return GeneralResourceTokenGenerator.FIELDS;
    }

}
