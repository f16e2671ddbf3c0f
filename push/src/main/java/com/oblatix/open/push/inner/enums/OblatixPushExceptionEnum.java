/*
 * Error codes of the push SDK, each a string code from 10001 to 10009 with a message.
 * OblatixPushException copies both fields, tests compare getCode against code, and HttpExecutor
 * appends the cause's text to HttpRequestError's msg.
 */
package com.oblatix.open.push.inner.enums;

/**
 * 
 * 推送SDK异常码定义
 *
 */
public enum OblatixPushExceptionEnum {
    ParamsIllegalException("10001", "参数不合法"),
    ConfigurationInitException("10002", "配置初始化异常"),
    GetClientIdError("10003", "获取clientId失败"),
    PushClientInitError("10004", "推送客户端初始化失败"),
    PushClientConnectError("10005", "推送客户端连接失败"),
    SubscribeError("10006", "订阅失败"),
    CancelSubscribeError("10007", "取消订阅失败"),
    NON_STARTED_CLIENT("10008", "推送客户端未初始化或未启动"),
    HttpRequestError("10009", "HTTP请求失败");

    public final String code;
    public final String msg;

    OblatixPushExceptionEnum(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
