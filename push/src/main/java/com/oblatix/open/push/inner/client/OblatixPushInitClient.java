/*
 * Logs a client in to the open platform, registers it with the push server and obtains a ticket,
 * all during construction. Each step looks in DefaultCacheClient first and only calls HttpExecutor
 * on a miss, so a warm cache skips those requests. The local MAC address is read once and combined
 * with the appKey as the key for cached client info, while tokens, users and tickets are keyed by
 * the appKey alone. Token and registration requests are retried a configurable number of times
 * before the last exception is thrown.
 */
package com.oblatix.open.push.inner.client;

import com.oblatix.open.push.OblatixOpenPushClientBuilder;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.HttpExecutor;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.UserInfo;
import com.oblatix.open.push.inner.utils.NetworkUtils;
import com.oblatix.open.push.inner.utils.StringUtils;
import com.oblatix.open.push.inner.utils.SystemPropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 初始化推送链接
 *
 */
public final class OblatixPushInitClient {

    private static final Logger LOG = LoggerFactory.getLogger(OblatixPushInitClient.class);

    private String mac;
    private String ticket;

    private SdkConfig config;

    public OblatixPushInitClient(SdkConfig config) throws OblatixPushException {

        this.config = config;

        // Config is checked before anything reads from it, so a null config gives
        // ConfigurationInitException rather than a NullPointerException.
        this.checkConfig();

        // The MAC must be known before init, since registration and ticket lookup build the
        // appKey:mac cache key from it.
        this.mac = NetworkUtils.getLocalMac();

        this.init();

        if (LOG.isInfoEnabled()) {
            // Both secrets are replaced by asterisks in this log line and in the tracer output
            // below.
            LOG.info("init client appKey=[{}], " +
                            "appSecret=[{}], pushSecret=[{}], mac=[{}]",
                    config.getAppKey(), "******",
                    "******", mac);
        }

        OblatixOpenPushClientBuilder.TRACER.info("Init client, params[appKey, appSecret, pushSecret, mac] is: ",
                config.getAppKey(), "******",
                "******", mac);
    }

    public String getMac() {
        return mac;
    }


    /**
     * 初始化相关链接
     */
    protected void init() throws OblatixPushException {

        //1.注册换取accessToken
        loginToOpen(config.getAppKey(), config.getAppSecret());

        //2.注册clientId
        resisterToPush(config);

        //3.获取ticket
        loginToServer(config);
    }

    /**
     * 注销
     */
    protected String logout() throws OblatixPushException {

        // Reads the client id, token and user from the cache. getClientId is called on the lookup
        // result directly, so an entry under appKey:mac must exist.
        return HttpExecutor.loginout(config,
                DefaultCacheClient.getClient(config.getAppKey() + ":" + mac).getClientId(),
                DefaultCacheClient.getAccessToken(config.getAppKey(), config.getAppSecret()),
                DefaultCacheClient.getUser(config.getAppKey()));
    }

    /**
     * 登录到推送服务器
     */
    protected void loginToServer(SdkConfig config) throws OblatixPushException {
        // A cached ticket for the appKey skips the request entirely. Tickets are keyed without the
        // MAC.
        this.ticket = DefaultCacheClient.getTicket(config.getAppKey());
        if (this.ticket == null) {
            // Depends on the earlier steps: client info under appKey:mac must be cached, since
            // getClientId is called without a null check, and the current access token is passed
            // as the session id.
            String clientId = DefaultCacheClient.getClient(config.getAppKey() + ":" + mac).getClientId();
            String sessionId = DefaultCacheClient.getAccessToken(config.getAppKey(), config.getAppSecret());
            UserInfo userInfo = DefaultCacheClient.getUser(config.getAppKey());

            this.ticket = HttpExecutor.getTicket(config, clientId, sessionId, userInfo);

            if (LOG.isInfoEnabled()) {
                LOG.info("client start push success, client=[{}], ticket=[{}], sessionId=[{}], userInfo=[{}]",
                        clientId, ticket, sessionId, userInfo);
            }

            if (OblatixOpenPushClientBuilder.TRACER != null) {
                OblatixOpenPushClientBuilder.TRACER.info("The client start push success, and the ticket is: ", ticket);
            }
        }
    }

    /**
     * 注册推送服务器获取客户端id
     */
    private void resisterToPush(SdkConfig config) throws OblatixPushException {

        // Registration is skipped when client info for this appKey and MAC is already cached.
        ClientInfo clientInfo = DefaultCacheClient.getClient(config.getAppKey() + ":" + mac);

        if (clientInfo == null) {
            // Goes through the helper that also calls startAutoRefreshAccessTokenTask, not through
            // the plain cache lookup.
            String token = getAccessToken(config.getAppKey(), config.getAppSecret());

            // The retry count comes from a system property and defaults to 10. With 10, each pass
            // decrements first, and a failure rethrows only once times drops below zero. Attempts
            // therefore run with times from 9 down to 0, and the eleventh, at -1, rethrows. A
            // value of 0 gives a single attempt.
            int times = SystemPropertyUtil.getInt("http.client.retries", 10);
            boolean exitFlag = false;

            do {
                times--;

                try {
                    clientInfo = HttpExecutor.register2PushServer(config, token, mac);

                    if (LOG.isInfoEnabled()) {
                        LOG.info("client register push server success clientId=[{}]", clientInfo.getClientId());
                    }

                    if (OblatixOpenPushClientBuilder.TRACER != null) {
                        OblatixOpenPushClientBuilder.TRACER.info("The client regist to push server success, and the clientId is ",
                                clientInfo.getClientId());
                    }

                    // Ends the loop on the first successful registration.
                    exitFlag = true;
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("register to push server has exception: ", e);
                    }
                    if (times < 0) {
                        throw e;
                    }
                }

            }
            while ((!exitFlag) && times >= 0);
        }
    }


    /**
     * 登录到开放平台
     */
    private String loginToOpen(String appKey, String appSecret) throws OblatixPushException {

        String token = DefaultCacheClient.getAccessToken(appKey, appSecret);

        if (token == null) {
            // Same retry scheme as registration: with the default of 10 there are up to eleven
            // attempts before the last exception is thrown.
            int times = SystemPropertyUtil.getInt("http.client.retries", 10);
            boolean exitFlag = false;
            do {
                times--;

                try {
                    token = HttpExecutor.getToken(appKey, appSecret);

                    if (LOG.isInfoEnabled()) {
                        LOG.info("client login open platform server success accessToken=[{}]", token);
                    }

                    // The trace is written only for a non-empty token, but an empty token still
                    // ends the retry loop as a success.
                    if (!StringUtils.isEmpty(token)) {
                        OblatixOpenPushClientBuilder.TRACER.info("The client login to open success, and the accessToken is: ",
                                token);
                    }

                    exitFlag = true;
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("login to open platform has exception: ", e);
                    }
                    if (times < 0) {
                        throw e;
                    }
                }
            } while ((!exitFlag) && times >= 0);
        }

        // The user lookup uses whichever token the steps above produced. The user's name is traced
        // when the call returns one.
        UserInfo userInfo = DefaultCacheClient.getUser(appKey);
        if (userInfo == null) {
            userInfo = HttpExecutor.getUserName(appKey, token);
            if (userInfo != null) {
                OblatixOpenPushClientBuilder.TRACER.info("The username is: ", userInfo.getUsername());
            }
        }

        return token;
    }

    /**
     * 获取accessToken
     */
    private String getAccessToken(String appKey, String appSecret) throws OblatixPushException {

        //开启本地缓存accessToken的自动刷新任务
        HttpExecutor.startAutoRefreshAccessTokenTask(appKey, appSecret);

        //尝试从本地缓存client中取出accessToken
        String token = DefaultCacheClient.getAccessToken(appKey, appSecret);

        // Reached on a cache miss, or when the refetch of an expired token failed and returned
        // null. Either way it runs the full login with retries.
        if (token == null) {

            token = loginToOpen(appKey, appSecret);
        }

        return token;
    }

    /**
     * 配置信息合法性检查
     */
    private void checkConfig() throws OblatixPushException {

        if (config == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.ConfigurationInitException);
        }

    }
}
