/*
 * Failure codes for token validation, each pairing a numeric code with a message template whose {}
 * slots are filled in order by Exceptions.format.
 */
package com.oblatix.open.sdk.auth.token;

public enum ValidateCodeEnum {

    TOKEN_FORMAT_ERROR(1001, "Token格式错误:{}"),
    NO_SIGNATURE(1002, "Token中没有签名:{}"),
    MISS_APPKEY(1003, "Token中没有AppKey:{}"),
    /**
     * Takes two arguments, the AppKey and then the token; PARAM_DIFFERENT_WITH_TOKEN below takes
     * three.
     */
    MISS_SECRETKEY(1004, "AppKey[{}]查询不到SecretKey:{}"),
    SIGNATURE_FAILURE(1005, "Token签名校验失败:{}"),
    HAS_DISALLOW_FIELD(1006, "不允许传入参数[{}]:{}"),
    PARAM_DIFFERENT_WITH_TOKEN(1007, "参数{}中的[{}]与Token中的值[{}]不一致"),
    EXPIRED(1008, "Token已过期");

    public final int code;
    public final String message;

    ValidateCodeEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
