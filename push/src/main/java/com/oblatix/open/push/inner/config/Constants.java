/*
 * Holds the format strings for the service addresses; each https template takes a host and then a
 * port through String.format, filling its two %s markers in that order.
 */
package com.oblatix.open.push.inner.config;

/**
 * 
 * URL常量定义
 *
 */
public final class Constants {
    public static final String GET_TOKEN_URL          = "https://%s:%s/api/lapp/token/get";
    public static final String GET_USER_URL           = "https://%s:%s/api/lapp/user/get";
    public static final String PUSH_REGIST_URL        = "https://%s:%s/v1/getClientId";
    public static final String START_PUSH_URL         = "https://%s:%s/api/push/start";
    public static final String STOP_PUSH_URL          = "https://%s:%s/api/push/stop";
    public static final String ALARM_CHANGE_URL       = "https://%s:%s/api/alarm/sus/download";

    /**
     * Unlike the templates above, these two take a single %s, a full base address including scheme
     * and any port, followed by a fixed path.
     */
    public static final String SUS_ALARMURL_PREFIX    = "%s/c/";
    public static final String SRC_ALARMURL_PREFIX    = "%s/p/";

    public static final String HTTP_OK                 = "200";
}
