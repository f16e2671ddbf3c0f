/*
 * Stand-in for the MQ front library of the open platform, which can't be had here.
 */
package com.ys.product.ysmq.front.log;

import org.slf4j.LoggerFactory;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> clz) {
        return new Log(LoggerFactory.getLogger(clz));
    }
}
