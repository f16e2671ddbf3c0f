/*
 * Stand-in for the MQ front library of the open platform, which can't be had here.
 * Polls the platform's consumer endpoints every interval and hands each non-empty batch on.
 */
package com.ys.product.ysmq.front.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ys.product.ysmq.front.log.Log;
import com.ys.product.ysmq.front.log.LogFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class AbstractConsumerMessage {

    private static final Log LOG = LogFactory.getLog(AbstractConsumerMessage.class);

    public interface ConsumerCallBack {
        void consumerCall(List<Object> msg);
    }

    protected final String path;
    protected final String appKey;
    protected final String secret;
    protected final String group;

    private long consumeIntervalTime = 200;
    private ConsumerCallBack consumerCallBack;
    private String accessToken;
    private String consumerId;

    protected AbstractConsumerMessage(String path, String appKey, String secret, String group) {
        this.path = path;
        this.appKey = appKey;
        this.secret = secret;
        this.group = group;
    }

    public void setConsumeIntervalTime(long consumeIntervalTime) {
        this.consumeIntervalTime = consumeIntervalTime;
    }

    public void setConsumerCallBack(ConsumerCallBack consumerCallBack) {
        this.consumerCallBack = consumerCallBack;
    }

    /**
     * Gets a token, creates a consumer for the group, then polls every interval.
     */
    public void initClient() {
        JSONObject token = post("/api/lapp/token/get", Map.of("appKey", appKey, "appSecret", secret)).getJSONObject("data");
        accessToken = token.getString("accessToken");
        consumerId = post("/api/lapp/mq/v1/consumer/" + group, Map.of("accessToken", accessToken))
                .getJSONObject("data").getString("consumerId");
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "ysmq-consumer-" + group);
            t.setDaemon(true);
            return t;
        });
        exec.scheduleWithFixedDelay(this::consume, 0, consumeIntervalTime, TimeUnit.MILLISECONDS);
    }

    private void consume() {
        try {
            List<Object> messages = post("/api/lapp/mq/v1/consumer/messages",
                    Map.of("accessToken", accessToken, "consumerId", consumerId)).getJSONArray("data");
            if (messages != null && !messages.isEmpty() && consumerCallBack != null) {
                consumerCallBack.consumerCall(messages);
            }
        } catch (RuntimeException e) {
            LOG.error("consume messages failed", e);
        }
    }

    private JSONObject post(String api, Map<String, String> form) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : form.entrySet()) {
                body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(path + api).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject result;
            try (InputStream in = conn.getInputStream()) {
                result = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (!"200".equals(result.getString("code"))) {
                throw new IllegalStateException(api + " refused: " + result);
            }
            return result;
        } catch (IOException e) {
            throw new IllegalStateException(api + " failed: " + e.getMessage(), e);
        }
    }
}
