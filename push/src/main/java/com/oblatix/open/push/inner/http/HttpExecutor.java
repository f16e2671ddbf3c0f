/*
 * Calls the open platform and the push server with form-encoded POSTs and stores each result in
 * DefaultCacheClient. The arguments chain the calls: the token from getToken feeds getUserName and
 * register2PushServer, and their UserInfo and clientId feed getTicket and loginout. Every call
 * goes through post, which unwraps the JSON data object and turns a non-OK code or an IOException
 * into OblatixPushException. startAutoRefreshAccessTokenTask renews tokens on one shared daemon
 * thread.
 */
package com.oblatix.open.push.inner.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.Constants;
import com.oblatix.open.push.inner.config.InternalConfig;
import com.oblatix.open.push.inner.config.InternalConfigBuilder;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.domain.AccessToken;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.http.response.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 开放平台及推送服务器的HTTP接口调用，结果写入本地缓存
 *
 */
public final class HttpExecutor {

    private static final Logger LOG = LoggerFactory.getLogger(HttpExecutor.class);

    /**
     * Read once when the class loads, so URL and client settings must already be in place before
     * the first call into this class.
     */
    private static final InternalConfig CONFIG = InternalConfigBuilder.getInternalConfig();

    /**
     * App keys that already have a refresh task; add on the concurrent set lets only one caller
     * per key schedule one.
     */
    private static final Set<String> REFRESHING = ConcurrentHashMap.newKeySet();

    /**
     * One daemon thread serves the refreshes of every app key, so it never holds the JVM open, and
     * refreshes for different keys run one after another.
     */
    private static final ScheduledExecutorService REFRESH_EXEC = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "accessToken-refresh");
        t.setDaemon(true);
        return t;
    });

    private HttpExecutor() {
    }

    /**
     * 获取accessToken并缓存
     */
    public static String getToken(String appKey, String appSecret) throws OblatixPushException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", appKey);
        params.put("appSecret", appSecret);
        JSONObject data = post(CONFIG.getPushGettokenUrl(), params);
        // expireTime is read as epoch milliseconds, and a missing field reads as 0 through
        // getLongValue, which gives a Date at the epoch; a missing accessToken reads as null.
        AccessToken accessToken = new AccessToken(data.getString("accessToken"), new Date(data.getLongValue("expireTime")));
        // Cached under the bare appKey, replacing any earlier token for that key.
        DefaultCacheClient.setAccessToken(appKey, accessToken);
        return accessToken.getToken();
    }

    /**
     * 获取用户信息并缓存
     */
    public static UserInfo getUserName(String appKey, String accessToken) throws OblatixPushException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("accessToken", accessToken);
        // Mapped onto UserInfo by property, so only username is kept from the data object.
        UserInfo userInfo = post(CONFIG.getPushGetuserUrl(), params).toJavaObject(UserInfo.class);
        DefaultCacheClient.setUser(appKey, userInfo);
        return userInfo;
    }

    /**
     * 向推送服务器注册，获取clientId并缓存
     */
    public static ClientInfo register2PushServer(SdkConfig config, String accessToken, String mac) throws OblatixPushException {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", config.getAppKey());
        params.put("accessToken", accessToken);
        params.put("mac", mac);
        params.put("clientType", CONFIG.getPushClientType());
        params.put("clientVersion", CONFIG.getPushClientVersion());
        ClientInfo clientInfo = post(CONFIG.getPushRegisterUrl(), params).toJavaObject(ClientInfo.class);
        // ClientInfo's own check decides whether the reply is usable; a failing reply raises
        // GetClientIdError, and nothing is cached.
        if (!clientInfo.check()) {
            throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError);
        }
        // Keyed as the app key, a colon and the hex MAC, so one app key can hold a separate client
        // per machine; the push tests look it up with the same key.
        DefaultCacheClient.setClient(config.getAppKey() + ":" + mac, clientInfo);
        return clientInfo;
    }

    /**
     * 开启推送，获取ticket并缓存
     */
    public static String getTicket(SdkConfig config, String clientId, String accessToken, UserInfo userInfo) throws OblatixPushException {
        // Sends the same four fields as loginout; a null username is left out of the form.
        String ticket = post(CONFIG.getPushGetticketUrl(), pushParams(config, clientId, accessToken, userInfo)).getString("ticket");
        DefaultCacheClient.setTicket(config.getAppKey(), ticket);
        return ticket;
    }

    /**
     * 关闭推送，移除ticket缓存
     */
    public static String loginout(SdkConfig config, String clientId, String accessToken, UserInfo userInfo) throws OblatixPushException {
        JSONObject data = post(CONFIG.getPushLoginoutUrl(), pushParams(config, clientId, accessToken, userInfo));
        // The cached ticket is removed only after post returns, so a failed logout leaves it in
        // place.
        DefaultCacheClient.removeTicket(config.getAppKey());
        // Returns the data object's JSON text, or {} when the reply had no data.
        return String.valueOf(data);
    }

    /**
     * 开启accessToken的定时刷新任务，每个appKey只开启一次
     */
    public static void startAutoRefreshAccessTokenTask(final String appKey, final String appSecret) {
        // add returns false for a key that is already scheduled, so any later call for that appKey
        // is ignored, even one with a different secret.
        if (!REFRESHING.add(appKey)) {
            return;
        }
        // The first run comes one day after scheduling and then one every day, and each run
        // replaces the cached token through getToken.
        REFRESH_EXEC.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught and logged because one that escaped would cancel every
                // later run of a fixed-rate task.
                try {
                    getToken(appKey, appSecret);
                } catch (Exception e) {
                    LOG.error("refresh accessToken has exception", e);
                }
            }
        }, 1, 1, TimeUnit.DAYS);
    }

    private static Map<String, String> pushParams(SdkConfig config, String clientId, String accessToken, UserInfo userInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appKey", config.getAppKey());
        params.put("clientId", clientId);
        params.put("accessToken", accessToken);
        // A null UserInfo gives a null username, which post then leaves out of the form.
        params.put("username", userInfo == null ? null : userInfo.getUsername());
        return params;
    }

    /**
     * 表单POST，返回结果中的data；返回码不是200时抛出带有返回码的异常
     */
    private static JSONObject post(String url, Map<String, String> params) throws OblatixPushException {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Null values are skipped, and & goes only between written pairs: appKey=ak with a
                // null username gives just appKey=ak.
                if (e.getValue() != null) {
                    body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue(), HttpConstants.DEFAULT_CHARSET));
                }
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(HttpConstants.METHOD_POST);
            conn.setConnectTimeout(HttpConstants.CONNECTION_TIMEOUT);
            conn.setReadTimeout(HttpConstants.READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", HttpConstants.contentType);
            try (OutputStream out = conn.getOutputStream()) {
                // The body is written before the response is read; getInputStream throws
                // IOException on an error status such as 500, which ends in the catch below.
                out.write(body.toString().getBytes(HttpConstants.DEFAULT_CHARSET));
            }
            JSONObject result;
            try (InputStream in = conn.getInputStream()) {
                result = JSON.parseObject(new String(in.readAllBytes(), HttpConstants.DEFAULT_CHARSET));
            }
            // Any code other than OK becomes an exception carrying the server's own code and msg,
            // which is how a wrong secret's code reaches initClient callers.
            if (!Constants.HTTP_OK.equals(result.getString("code"))) {
                throw new OblatixPushException(result.getString("code"), result.getString("msg"));
            }
            JSONObject data = result.getJSONObject("data");
            // A reply without data yields an empty object, so callers read null fields instead of
            // getting a NullPointerException here.
            return data == null ? new JSONObject() : data;
        } catch (IOException e) {
            LOG.error("http request to [{}] has exception", url, e);
            throw new OblatixPushException(OblatixPushExceptionEnum.HttpRequestError.code,
                    OblatixPushExceptionEnum.HttpRequestError.msg + ":" + e.getMessage());
        }
    }
}
