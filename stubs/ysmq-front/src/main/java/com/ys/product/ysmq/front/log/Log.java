/*
 * Stand-in for the MQ front library of the open platform, which can't be had here.
 * Log hands each call on to slf4j.
 */
package com.ys.product.ysmq.front.log;

import org.slf4j.Logger;

public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void error(String message) {
        logger.error(message);
    }

    public void error(String message, Throwable t) {
        logger.error(message, t);
    }
}
