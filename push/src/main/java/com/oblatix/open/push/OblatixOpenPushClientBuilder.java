/*
 * Holds one process-wide push client in a static field and wraps it with static init, start and
 * stop calls, plus a shared tracer that other classes read through TRACER. The expected order is
 * initClient, then clientStart, then clientStop. Start and stop first check that a client exists
 * and throw NON_STARTED_CLIENT otherwise. Stopping a started client closes it and clears the
 * field, so a later initClient builds a fresh one. The private subscribe and callback helpers
 * require an initialised client through the same checks, and subscribe and unsubscribe also
 * require it to be started.
 */
package com.oblatix.open.push;

import com.oblatix.open.push.inner.client.OblatixOpenPushClient;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.processor.MessageProcessorAdapter;
import com.oblatix.open.push.tracer.DefaultOblatixTracer;
import com.oblatix.open.push.tracer.OblatixPushClientTracer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ClientBuilder类
 */
public final class OblatixOpenPushClientBuilder {

    private OblatixOpenPushClientBuilder() {
    }

    private static final Logger LOG = LoggerFactory.getLogger(OblatixOpenPushClientBuilder.class);

    /**
     * Public and mutable. setTracer replaces it but ignores null, and the init client reads it
     * directly when it traces its login steps.
     */
    public static OblatixPushClientTracer TRACER = new DefaultOblatixTracer();

    /**
     * Volatile so the unlocked first null check in initClient sees an instance fully published by
     * another thread.
     */
    private static volatile OblatixOpenPushClient client;

    /**
     * 手动创建推送客户端
     *
     * @param appKey     应用appKey
     * @param appSecret  应用appSecret
     * @param pushSecret 推送密钥
     * @param processor  消息处理类
     * @throws OblatixPushException .
     */
    public static void initClient(String appKey, String appSecret, String pushSecret, MessageProcessorAdapter processor)
            throws OblatixPushException {
        // Double-checked locking: only the first call that finds the field empty builds a client.
        // Later calls, even with different keys or a different processor, do nothing until
        // clientStop clears the field. If the constructor throws, the field stays null and a later
        // call can try again.
        if (client == null) {
            synchronized (OblatixOpenPushClient.class) {
                if (client == null) {
                    client = new OblatixOpenPushClient(appKey, appSecret, pushSecret, processor);
                    if (LOG.isInfoEnabled()) {
                        LOG.info("create OblatixOpenPushClient instance=[{}]", client);
                    }
                }
            }
        }
    }

    /**
     * setter方法——设置客户端Tracer，传入null时忽略
     *
     * @param tracer .
     * @throws OblatixPushException .
     */
    public static void setTracer(OblatixPushClientTracer tracer) throws OblatixPushException {
        if (tracer == null) {
            return;
        }

        TRACER = tracer;
        if (LOG.isInfoEnabled()) {
            LOG.info("set tracer=[{}]", tracer);
        }
    }

    /**
     * 启动推送客户端
     *
     * @throws OblatixPushException .
     */
    public static void clientStart() throws OblatixPushException {
        checkClientInit();
        // Skipped if the client already reports started, so repeated calls don't start it twice.
        if (!client.isStart()) {
            client.start();
            if (LOG.isInfoEnabled()) {
                LOG.info("client=[{}] started.", client);
            }
        }
    }

    /**
     * 停止推送客户端，销毁资源，client置为null
     *
     * @throws OblatixPushException .
     */
    public static void clientStop() throws OblatixPushException {
        checkClientInit();
        // A client that was initialised but never started is left in place; only a started one is
        // closed and released.
        if (client.isStart()) {
            clientClose();
            if (LOG.isInfoEnabled()) {
                LOG.info("client=[{}] stopped.", client);
            }
        }
    }

    /**
     * 关闭推送客户端
     *
     * @throws OblatixPushException .
     */
    private static void clientClose() throws OblatixPushException {
        if (LOG.isInfoEnabled()) {
            LOG.info("client=[{}] closed.", client);
        }
        checkClientInit();
        // Close runs before the field is nulled, so if close throws, the field keeps its reference
        // to the client.
        client.close();
        client = null;
    }

    /**
     * 消息通道订阅操作
     *
     * @throws OblatixPushException .
     */
    private static void subscribe() throws OblatixPushException {
        checkClientStart();
        client.subscribe();
    }


    /**
     * 消息通道退订操作
     *
     * @throws OblatixPushException .
     */
    private static void cancelSubscribe() throws OblatixPushException {
        checkClientStart();
        client.unsubscribe();
    }

    /**
     * setter方法——设置监听客户端异步通道操作回调方法
     *
     * @throws OblatixPushException .
     */
    private static void addSubscribeCallback(SubscribeCallback subscribeCallback) throws OblatixPushException {
        // A null callback fails with an unchecked RuntimeException here, while the cancel variant
        // below throws OblatixPushException with ParamsIllegalException.
        if (subscribeCallback == null) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client=[{}] callback or subscribe operator is null.", client);
            }
            throw new RuntimeException("The callback or SubscribeOperator is null");
        }
        checkClientInit();
        client.addSubscribeCallback(subscribeCallback);
    }

    /**
     * 设置异步通道退订监听回调方法
     *
     * @param cancelSubscribeCallback
     * @throws OblatixPushException .
     */
    private static void addCancelSubscribeCallback(SubscribeCallback cancelSubscribeCallback) throws OblatixPushException {
        if (cancelSubscribeCallback == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ParamsIllegalException);
        }
        checkClientInit();
        client.addCancelSubscribeCallback(cancelSubscribeCallback);
    }

    /**
     * 检查推送客户端是否启动
     *
     * @throws OblatixPushException .
     */
    private static void checkClientStart() throws OblatixPushException {
        // The init check comes first so a null client fails with NON_STARTED_CLIENT instead of a
        // NullPointerException on isStart.
        checkClientInit();

        if (!client.isStart()) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client=[{}] not started.", client);
            }
            throw new OblatixPushException(OblatixPushExceptionEnum.NON_STARTED_CLIENT);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("client=[{}] started.", client);
        }
    }

    /**
     * 检查推送客户端是否初始化
     *
     * @throws OblatixPushException .
     */
    private static void checkClientInit() throws OblatixPushException {
        // The missing-client case raises the same NON_STARTED_CLIENT code as the not-started case
        // above, so callers cannot tell the two apart by code.
        if (client == null) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client=[{}] not started.", client);
            }
            throw new OblatixPushException(OblatixPushExceptionEnum.NON_STARTED_CLIENT);
        }
        if (LOG.isInfoEnabled()) {
            LOG.info("client=[{}] inited.", client);
        }
    }
}
