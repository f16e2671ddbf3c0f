/*
 * Wraps a protocol client and keeps a volatile started flag. Start and stop delegate to the
 * protocol client and then update the flag, and subscribe calls pass straight through. Close
 * releases the protocol client and empties the shared cache.
 */
package com.oblatix.open.push.inner.client;

import com.oblatix.open.push.SubscribeCallback;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 推送客户端
 *
 */
public class OblatixOpenPushClient {
    private static final Logger LOG = LoggerFactory.getLogger(OblatixOpenPushClient.class);
    private SdkConfig config;
    private OblatixPushProtocolClient protocolClient;
    /**
     * Volatile so isStart, which the builder calls without holding a lock, reads the latest value.
     */
    private volatile boolean startFlag;

    /**
     * 构造函数
     */
    public OblatixOpenPushClient(String appKey, String appSecret, String pushSecret,
                               MessageProcessorAdapter processor) throws OblatixPushException {

        this.config = new SdkConfig(appKey, appSecret, pushSecret);

        this.protocolClient = new OblatixPushProtocolClient(config, processor);
    }

    public OblatixOpenPushClient(SdkConfig config, MessageProcessorAdapter processor) throws
            OblatixPushException {

        this.config = config;

        this.protocolClient = new OblatixPushProtocolClient(config, processor);
    }


    public void start() throws OblatixPushException {

        this.protocolClient.start();

        // Set only after the protocol client started without throwing, so a failed start leaves
        // the client reported as stopped.
        this.startFlag = true;
    }

    public void subscribe() throws OblatixPushException {
        this.protocolClient.subscribe();
    }

    public void unsubscribe() throws OblatixPushException {
        this.protocolClient.cancelSubscribe();
    }

    public void stop() throws OblatixPushException {

        this.protocolClient.stop();

        this.startFlag = false;
    }

    public void close() throws OblatixPushException {

        this.protocolClient.close();

        // Clears the whole shared cache, so later lookups find no token, client info, user info or
        // ticket.
        DefaultCacheClient.clear();

        // After this, any method that reaches protocolClient meets a null reference, so a closed
        // instance cannot be reused; the builder drops its reference to it.
        this.protocolClient = null;

        this.startFlag = false;

    }

    public boolean isStart() {
        return startFlag;
    }

    public void addSubscribeCallback(SubscribeCallback subscribeCallback) {
        this.protocolClient.setSubcribeCallback(subscribeCallback);
    }

    public void addCancelSubscribeCallback(SubscribeCallback subscribeCallback) {
        this.protocolClient.setCancelSubscribeCallback(subscribeCallback);
    }
}
