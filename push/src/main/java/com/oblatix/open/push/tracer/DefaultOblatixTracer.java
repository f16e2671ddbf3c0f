/*
 * Forwards push-client trace events to SLF4J, logging sent and received frames at info level and
 * free-form messages at debug or info level, each guarded by a level check.
 */
package com.oblatix.open.push.tracer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultOblatixTracer implements OblatixPushClientTracer {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultOblatixTracer.class);


    @Override
    public void debug(String message, Object... args) {
        if (LOG.isDebugEnabled()) {
            // The args array fills the second placeholder as one value, so SLF4J prints it in
            // array form straight after the message, e.g. "x" with args 1, 2 gives "debug
            // message=x[1, 2]".
            LOG.debug("debug message={}{}", message, args);
        }
    }

    @Override
    public void onSend(String log) {
        if (LOG.isInfoEnabled()) {
            LOG.info("send frame={}", log);
        }
    }

    @Override
    public void onReceive(String log) {
        if (LOG.isInfoEnabled()) {
            LOG.info("receive frame={}", log);
        }
    }

    @Override
    public void info(String message, Object... args) {
        if (LOG.isInfoEnabled()) {
            // Same layout as debug, so the args array is appended right after the message.
            LOG.info("info message={}{}", message, args);
        }
    }

}
