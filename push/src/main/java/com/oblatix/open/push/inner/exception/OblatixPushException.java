/*
 * Checked push SDK exception that keeps a string code next to a message built from the bracketed
 * code followed by msg, for example [10003] and then GetClientIdError's text. The code can also
 * come straight from a server reply.
 */
package com.oblatix.open.push.inner.exception;

import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;

/**
 * 
 * 推送SDK异常
 *
 */
public class OblatixPushException extends Exception {

    private static final long serialVersionUID = 4392036640262574514L;

    private final String code;

    public OblatixPushException(OblatixPushExceptionEnum exceptionEnum) {
        this(exceptionEnum.code, exceptionEnum.msg);
    }

    public OblatixPushException(String code, String msg) {
        super("[" + code + "]" + msg);
        this.code = code;
    }

    /**
     * @return 异常码
     */
    public String getCode() {
        return code;
    }
}
