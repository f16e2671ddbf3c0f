/*
 * Base for validators. The codec decodes a token, and its signature is recomputed from the decoded
 * fields, plus any fields passed from outside, using a secret that is either given or looked up
 * from the app key in the token. External arguments are then matched against the token's custom
 * attributes and against the @BusinessField fields of the parameter class T. The parameter class
 * and its annotated fields are found by reflection at construction and cached per class. Expected
 * failures come back as ValidateResult codes, while misuse throws, such as a missing lookup
 * function or missing external fields.
 */
package com.oblatix.open.sdk.auth.token;

import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.sdk.auth.token.common.BusinessField;
import com.oblatix.open.sdk.utils.Exceptions;
import com.oblatix.open.sdk.utils.StringUtils;
import com.oblatix.open.sdk.utils.collection.CaseInsensitiveKeyMap;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractTokenValidator<T> extends TokenBase implements TokenValidator<T> {


    private static final Logger log = LoggerFactory.getLogger(AbstractTokenValidator.class);


    /**
     * 根据AppKey查询SecretKey的函数，Token中含有AppKey时用于获取签名密钥。
     */
    protected Function<String, String> akToSk;


    /**
     * Class of T, taken from the subclass's generic superclass.
     */
    private final Class<?> paramClz;

    private Map<String, BusinessField> businessParamsCheckMap;

    /**
     * T is read from the immediate superclass's type argument, so a concrete validator must extend
     * this class directly with a concrete class, as in extends AbstractTokenValidator<Foo>. A
     * superclass that is not parameterized makes the cast throw ClassCastException.
     */
    protected AbstractTokenValidator() {
        Type t = getClass().getGenericSuperclass();
        ParameterizedType pt = (ParameterizedType) t;
        Type[] genericParams = pt.getActualTypeArguments();
        if (genericParams.length != 1 || (!(genericParams[0] instanceof Class))) {
            throw new IllegalArgumentException("\u65e0\u6548\u7684Validator\u7c7b\u578b\uff0c\u65e0\u6cd5\u83b7\u5f97\u6cdb\u578b\u53c2\u6570\u7c7b" + getClass());
        }
        paramClz = (Class<?>) genericParams[0];

        initBusinessCheckMap(paramClz);

    }

    /**
     * Shared across all validators and keyed by parameter class. put is synchronized and refuses
     * once 24 classes are stored, so initBusinessCheckMap can register at most 24 parameter types.
     */
    private static final Map<Class<?>, Map<String, BusinessField>> CACHE = new ConcurrentHashMap<Class<?>, Map<String, BusinessField>>(32, 0.75f) {
        private static final long serialVersionUID = 1L;

        @Override
        public Map<String, BusinessField> put(Class<?> key, Map<String, BusinessField> value) {
            synchronized (this) {
                if (this.size() >= 24) {
                    throw new IllegalStateException("Token种类过多，有必要设计那么多吗？");
                }

                return super.put(key, value);
            }
        }
    };

    private void initBusinessCheckMap(Class<?> paramClz1) {
        Map<String, BusinessField> map;

        if ((map = CACHE.get(paramClz1)) != null) {
            this.businessParamsCheckMap = map;
            return;
        }

        map = new HashMap<String, BusinessField>();
        Field[] fields = paramClz1.getDeclaredFields();

        for (Field f : fields) {
            int modify = f.getModifiers();
            if (!Modifier.isStatic(modify)) {
                BusinessField anno = f.getAnnotation(BusinessField.class);
                if (anno != null) {
                    map.put(anno.value(), anno);
                }
            }
        }
        // The stored map is unmodifiable, so the same instance can be shared by every validator of
        // this class.
        CACHE.put(paramClz1, this.businessParamsCheckMap = Collections.unmodifiableMap(map));
    }


    public Map<String, BusinessField> getBusinessCheckMap() {
        return this.businessParamsCheckMap;
    }

    public void setBusinessCheckMap(Map<String, BusinessField> businessCheckMap) {
        this.businessParamsCheckMap = businessCheckMap;
    }



    /**
     * Runs only after the signature matched. With no external args, success is returned unless
     * isAccessableOnGateway is true, which throws. Otherwise disallowed keys are rejected, then
     * custom attributes under "+" are checked, then each business field, and the first mismatch is
     * returned.
     */
    protected ValidateResult<T> doValidateExtenalArgs(JSONObject mapInToken, Map<String, Object> extendalArgs, String token, String appKey) {

        if (extendalArgs == null) {
            if (isAccessableOnGateway()) {
                throw Exceptions.illegalState("Token应用于网关，需要传入外部参数供校验:{}", token);
            }
            return ValidateResult.success(this.mapToObj(mapInToken), appKey);
        }


        // containsKey is used, so a disallowed key fails the check even when its value is null.
        Set<String> disallowFields = this.getDisallowParameterFields();

        if (disallowFields == null) {
            disallowFields = Collections.emptySet();
        }

        for (String disallowField : disallowFields) {
            if (extendalArgs.containsKey(disallowField)) {
                return ValidateResult.failure(ValidateCodeEnum.HAS_DISALLOW_FIELD, disallowField, token);
            }
        }


        // Custom attributes are never optional: a non-empty value in the token must be matched by
        // the external arg with the same key.
        @SuppressWarnings("unchecked")
        Map<String, Object> customAttributes = (Map<String, Object>) mapInToken.get("+");
        if (customAttributes != null) {

            for (Map.Entry<String, Object> entry : customAttributes.entrySet()) {

                Object expectedValue = entry.getValue();
                if (!validate(new String[]{entry.getKey()}, expectedValue, extendalArgs, false)) {
                    return ValidateResult.failure(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN, extendalArgs, entry.getKey(), expectedValue);
                }

            }
        }

        for (Map.Entry<String, BusinessField> entry : this.businessParamsCheckMap.entrySet()) {

            String key = entry.getKey();
            BusinessField annotation = entry.getValue();

            Object expectedValue = mapInToken.get(key);
            // bizNames lists alternative external keys; the first one with a non-null value
            // supplies the actual value.
            if (!validate(annotation.bizNames(), expectedValue, extendalArgs, annotation.optional())) {
                return ValidateResult.failure(ValidateCodeEnum.PARAM_DIFFERENT_WITH_TOKEN, extendalArgs, key, expectedValue);
            }
        }

        return ValidateResult.success(this.mapToObj(mapInToken), appKey);
    }

    protected abstract T mapToObj(JSONObject map);

    protected abstract String[] getExtenalSignatureFields();

    protected abstract Set<String> getDisallowParameterFields();


    /**
     * 验证字符串是否满足构造条件，并还原成参数对象
     */
    protected ValidateResult<T> doRestoreParamsJson(String token, Map<String, Object> extendalArgs, String secret) {


        JSONObject map;


        // Any decoding exception, for example a wrong type byte or trailing bytes in a binary
        // codec, becomes TOKEN_FORMAT_ERROR instead of propagating.
        try {
            map = this.getParamsCodec().decode(token);

        } catch (Exception e) {

            return ValidateResult.failure(ValidateCodeEnum.TOKEN_FORMAT_ERROR, token);
        }


        String sig = (String) map.get("sig"); // 签名

        if (sig == null || sig.isEmpty()) {
            return ValidateResult.failure(ValidateCodeEnum.NO_SIGNATURE, token);
        }


        // Stays empty when a secret is passed in; only the lookup path below fills it.
        String appKey = "";

        // Without an explicit secret, the token must carry its app key under "#", which akToSk
        // maps to the secret. A missing function is a coding error and throws instead of returning
        // a failure.
        if (StringUtils.isEmpty(secret)) {
            appKey = map.getString("#");

            if (StringUtils.isBlank(appKey)) {
                log.warn("", token);
                return ValidateResult.failure(ValidateCodeEnum.MISS_APPKEY, token);
            }


            if (akToSk == null) {
                throw Exceptions.illegalState("Token中含有AppKey信息，但未指定AK查询SK函数（代码错误）:{}", token);
            }


            // The trimmed key is used for the lookup and is also the key returned in the result.
            appKey = appKey.trim();
            secret = akToSk.apply(appKey);

            if (StringUtils.isEmpty(secret)) {
                return ValidateResult.failure(ValidateCodeEnum.MISS_SECRETKEY, appKey, token);
            }
        }



        // Non-empty args are replaced by a CaseInsensitiveKeyMap copy; null or empty args are left
        // as they are.
        extendalArgs = convertToInsensitiveKeyMap(extendalArgs);

        String[] extendalFields = this.getExtenalSignatureFields();

        // Fields that are signed but sent outside the token are copied into the decoded map so
        // they enter the sign string, and from there into mapToObj. If any is missing,
        // IllegalArgumentException is thrown, because the signature cannot be checked without it.
        if (extendalFields != null && extendalFields.length > 0) {
            if (extendalArgs == null || extendalArgs.isEmpty()) {
                throw new IllegalArgumentException("使用方式错误：部分字段没有编入Token，在外部以明文传递，必须将这些字段传入才能校验签名:"
                        + Arrays.toString(extendalFields));
            }

            for (String extField : extendalFields) {
                Object obj = extendalArgs.get(extField);
                if (obj == null) {
                    throw new IllegalArgumentException("使用方式错误：字段" + extField + "没有编入Token，在外部以明文传递，必须传入才能校验签名.");
                }

                map.put(extField, obj);
            }
        }


        // The signature is recomputed with the resolved secret and compared byte by byte with
        // MessageDigest.isEqual.
        String sigValues = toSignString(map);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        String newSig = generateSig(sigValues, secretKeySpec);

        if (!MessageDigest.isEqual(sig.getBytes(StandardCharsets.UTF_8), newSig.getBytes(StandardCharsets.UTF_8))) {
            log.warn("Token签名校验失败：{}", token);
            return ValidateResult.failure(ValidateCodeEnum.SIGNATURE_FAILURE, token);
        }

        return doValidateExtenalArgs(map, extendalArgs, token, appKey);

    }


    private static Map<String, Object> convertToInsensitiveKeyMap(Map<String, Object> extendalArgs) {
        if (extendalArgs == null || extendalArgs.isEmpty()) {
            return extendalArgs;
        }

        CaseInsensitiveKeyMap<Object> newMap = new CaseInsensitiveKeyMap<>();
        newMap.putAll(extendalArgs);
        return newMap;
    }


    @Override
    public TokenValidator<T> setSecretKeyFunction(Function<String, String> function) {
        this.akToSk = function;
        return this;
    }




    /**
     * An empty expectation always passes. Otherwise the first non-null value among keys is
     * compared with equals, so the type must match as well: a Long 5 in the token does not equal
     * an Integer 5 or the string "5". When optional is true, a missing or empty actual value
     * passes.
     */
    private boolean validate(String[] keys, Object expectedValue, Map<String, Object> extendalArgs, boolean optional) {

        if (isNullOrEmpty(expectedValue)) {
            return true;
        }


        Object actual = null;
        for (String key : keys) {
            actual = extendalArgs.get(key);
            if (actual != null) {
                break;
            }
        }


        if (optional && isNullOrEmpty(actual)) {
            return true;
        }


        return expectedValue.equals(actual);
    }


    private boolean isNullOrEmpty(Object obj) {
        return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
    }

}
