/*
 * Keeps one process-wide OblatixOpenClient behind static methods: an init overload creates it
 * once, and start launches it. The shorter overloads fill in the default group, the path read from
 * the oblatix.open.path system property, and an interval of 200, then delegate to the full
 * overload.
 */
package com.oblatix.open.client;

import com.oblatix.open.callback.AbstractMessageCallBack;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OblatixOpenClientBuilder {
    private static final Logger LOG = LoggerFactory.getLogger(OblatixOpenClientBuilder.class);
    private static OblatixOpenClient client;

    private static String group = "group5";
    /**
     * Read once when the class loads, so setting the property later does not change this default.
     */
    private static String path = System.getProperty("oblatix.open.path", "https://open.ys7.com");
    private static long intervalTime = 200;

    public static void init(String appKey, String secret, ExecutorService executorService, AbstractMessageCallBack messageCallBack) {
        init(appKey, secret, group, path, intervalTime, executorService, messageCallBack);
    }

    public static void init(String appKey, String secret, String group, ExecutorService executorService, AbstractMessageCallBack messageCallBack) {
        init(appKey, secret, group, path, intervalTime, executorService, messageCallBack);
    }

    /**
     * The intervalTime parameter shadows the static default here, so the caller's value is passed
     * on.
     */
    public static void init(String appKey, String secret, String group, long intervalTime, ExecutorService executorService, AbstractMessageCallBack messageCallBack) {
        init(appKey, secret, group, path, intervalTime, executorService, messageCallBack);
    }

    public static void init(String appKey, String secret, String group, String path,
                            long intervalTime, ExecutorService executorService,
                            AbstractMessageCallBack messageCallBack) {
        // Only the first init creates the client; later calls, whatever their arguments, are
        // ignored without notice.
        if (client == null) {
            synchronized (OblatixOpenClient.class) {
                if (client == null) {
                    client = new OblatixOpenClient(appKey, secret, group, path,
                            intervalTime, executorService, messageCallBack);

                    if (LOG.isInfoEnabled()) {
                        LOG.info("create OblatixOpenClient instance=[{}]", client);
                    }
                }
            }
        }
    }

    /**
     * Requires a prior init because client is dereferenced directly; once the client reports
     * started, further calls do nothing.
     */
    public static void start() {
        if (!client.isStart()) {
            client.start();

            if (LOG.isInfoEnabled()) {
                LOG.info("client=[{}] started.", client);
            }
        }
    }
}
