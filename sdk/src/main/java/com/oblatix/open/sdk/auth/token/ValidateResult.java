/*
 * Immutable outcome of a token check, built only through the two factories, so success and failure
 * fields never mix.
 */
package com.oblatix.open.sdk.auth.token;

import com.oblatix.open.sdk.utils.Exceptions;

import lombok.Getter;
import lombok.ToString;

/**
 * Token校验结果：成功时带有还原的参数和AppKey，失败时带有错误码和错误信息
 */
@Getter
@ToString
public class ValidateResult<T> {

    private final boolean success;
    private final ValidateCodeEnum code;
    private final String message;
    private final T params;
    private final String appKey;

    private ValidateResult(boolean success, ValidateCodeEnum code, String message, T params, String appKey) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.params = params;
        this.appKey = appKey;
    }

    public static <T> ValidateResult<T> success(T params, String appKey) {
        // A success carries no code, so callers test isSuccess rather than comparing getCode with
        // null.
        return new ValidateResult<>(true, null, "success", params, appKey);
    }

    public static <T> ValidateResult<T> failure(ValidateCodeEnum code, Object... args) {
        // Args fill the template's {} slots in order, so a two-slot code given one argument keeps
        // its second {} in the message.
        return new ValidateResult<>(false, code, Exceptions.format(code.message, args), null, null);
    }
}
