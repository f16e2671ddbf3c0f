package com.oblatix.open.sdk.auth.token;

import java.util.Map;
import java.util.function.Function;

public interface TokenValidator<T> {

    /**
     * 校验Token并还原参数
     *
     * @param token        Token
     * @param extendalArgs 外部传入、需与Token比对的参数
     * @param secretKey    签名密钥，为空时按Token中的AppKey查询
     */
    ValidateResult<T> validateToken(String token, Map<String, Object> extendalArgs, String secretKey);

    /**
     * Token是否可在网关上使用
     */
    boolean isAccessableOnGateway();

    /**
     * Sets the lookup from AppKey to secret key, used when validateToken gets no secretKey.
     */
    TokenValidator<T> setSecretKeyFunction(Function<String, String> function);
}
