/*
 * Wraps a Paho MQTT client that connects to a push broker, subscribes to an app-level topic and a
 * ticket-specific topic, and turns incoming JSON payloads into typed messages for a
 * MessageProcessor. The constructor builds the MQTT client from client info cached for the app key
 * and MAC. start() then logs in through the init client, connects, subscribes and schedules a
 * reconnect job. Each incoming message goes from PushCallback.messageArrived into
 * MessageProcessTemplate, which parses it with fastjson, splits its comma-separated ext field and
 * dispatches on the first element. stop() unsubscribes, disconnects, logs out and cancels the job,
 * and close() also releases the MQTT client.
 */
package com.oblatix.open.push.inner.client;

import com.alibaba.fastjson.JSON;
import com.oblatix.open.push.SubscribeCallback;
import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.config.InternalConfig;
import com.oblatix.open.push.inner.config.InternalConfigBuilder;
import com.oblatix.open.push.inner.config.SdkConfig;
import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.http.response.ClientInfo;
import com.oblatix.open.push.inner.utils.StringUtils;
import com.oblatix.open.push.inner.utils.SystemPropertyUtil;
import com.oblatix.open.push.processor.MessageProcessor;
import com.oblatix.open.push.processor.MessageProcessorAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OblatixPushProtocolClient {

    private static final Logger LOG = LoggerFactory.getLogger(OblatixPushProtocolClient.class);

    private OblatixPushInitClient initClient;

    private MqttClient mqtt;

    private MqttConnectOptions options;

    private SdkConfig config;

    private MessageProcessTemplate processTemplate;

    /**
     * Keeps subscribe() from repeating and cancelSubscribe() from unsubscribing when nothing is
     * subscribed; volatile because the MQTT callback thread and the scheduler thread read and
     * reset it as well as callers.
     */
    private volatile boolean subscribeFlag = false;

    private SubscribeCallback subscribeCallback;

    private SubscribeCallback cancelCallback;

    private ScheduledFuture<?> reconnectTask;

    /**
     * Shared by every instance of this class, so all clients' reconnect jobs run on one pool whose
     * size comes from the internal config.
     */
    private static final ScheduledExecutorService EXEC = Executors.newScheduledThreadPool(InternalConfigBuilder
            .getInternalConfig().getPoolSize());

    /**
     * initClient must exist before initProtocolClient(), which builds its cache key from the MAC.
     * A null processor is replaced by an empty anonymous MessageProcessorAdapter, so dispatch
     * never checks for null. No connection is made here.
     */
    public OblatixPushProtocolClient(SdkConfig config, MessageProcessor processor) throws OblatixPushException {
        this.processTemplate = new MessageProcessTemplate(processor == null ? new MessageProcessorAdapter() {
        } : processor);
        this.config = config;
        this.initClient = new OblatixPushInitClient(config);
        this.initProtocolClient();
    }

    /**
     * With no cached ticket it logs in and reads the cache again; for app key k1 and ticket t9 the
     * topics are "/k1" and "/k1/ticket/t9". The flag is set only after subscribe succeeds, and any
     * failure, login included, is rethrown as SubscribeError.
     */
    public void subscribe() throws OblatixPushException {
        if (subscribeFlag) {
            return;
        }
        try {
            String ticket = DefaultCacheClient.getTicket(config.getAppKey());
            if (ticket == null) {
                initClient.loginToServer(config);
                ticket = DefaultCacheClient.getTicket(config.getAppKey());
            }
            String[] topics = new String[]{"/" + config.getAppKey(),
                    "/" + config.getAppKey() + "/ticket/" + ticket};

            mqtt.subscribe(topics);
            subscribeFlag = true;
            return;
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client subscribe has exception", e);
            }
            String errCode = OblatixPushExceptionEnum.SubscribeError.code;
            String errMsg = OblatixPushExceptionEnum.SubscribeError.msg + ":" + e.getMessage();
            throw new OblatixPushException(errCode, errMsg);
        }
    }

    /**
     * Rebuilds the two topic names from the currently cached ticket; the flag is cleared only when
     * unsubscribe returns without error.
     */
    public void cancelSubscribe() throws OblatixPushException {
        if (mqtt == null) {
            return;
        }

        try {
            if (subscribeFlag) {
                String ticket = DefaultCacheClient.getTicket(config.getAppKey());
                String[] topics = new String[]{"/" + config.getAppKey(),
                        "/" + config.getAppKey() + "/ticket/" + ticket};
                mqtt.unsubscribe(topics);
                subscribeFlag = false;
            }
            return;
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client unsubscribe has exception", e);
            }
            String errCode = OblatixPushExceptionEnum.CancelSubscribeError.code;
            String errMsg = OblatixPushExceptionEnum.CancelSubscribeError.msg + ":" + e.getMessage();
            throw new OblatixPushException(errCode, errMsg);
        }
    }

    /**
     * Unsubscribes first so the request goes out while still connected; a failed disconnect is
     * only printed, so stop() still goes on to log out.
     */
    protected void disconnect() throws OblatixPushException {
        cancelSubscribe();

        try {
            mqtt.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }

    }

    public void start() throws OblatixPushException {
        //1.login（stop之后重新创建初始化客户端）
        if (initClient == null) {
            initClient = new OblatixPushInitClient(config);
        }
        initClient.init();
        //2.connect
        connect();
        //3.reconnect
        startReconnect();
    }

    public void stop() throws OblatixPushException {
        //1.disconnect
        disconnect();
        //2.logout
        initClient.logout();
        // A null initClient also makes the reconnect job skip its runs until start() creates a new
        // one.
        initClient = null;
        //3.取消重连任务，start时重新开启
        if (reconnectTask != null) {
            // false lets a run already in progress finish instead of interrupting it.
            reconnectTask.cancel(false);
        }
    }

    public void close() throws OblatixPushException {
        stop();
        try {
            mqtt.close();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    void setSubcribeCallback(SubscribeCallback callback) {
        this.subscribeCallback = callback;
    }

    void setCancelSubscribeCallback(SubscribeCallback callback) {
        this.cancelCallback = callback;
    }

    /**
     * The callback is set before connecting so events arriving right after the connect are not
     * missed; a failure here or in subscribe() surfaces as PushClientConnectError.
     */
    private void connect() throws OblatixPushException {
        try {
            mqtt.setCallback(new PushCallback());
            mqtt.connect(options);
            subscribe();
        } catch (Exception e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client connect has exception", e);
            }
            String errCode = OblatixPushExceptionEnum.PushClientConnectError.code;
            String errMsg = OblatixPushExceptionEnum.PushClientConnectError.msg + ":" + e.getMessage();
            throw new OblatixPushException(errCode, errMsg);
        }
    }

    /**
     * Runs immediately, then every 10000 ms, and does nothing while stopped or connected.
     * Otherwise it asks Paho to reconnect the existing client, or calls connect() if there is
     * none. Exceptions are caught inside run() because one escaping a scheduleAtFixedRate task
     * would cancel all later runs.
     */
    private void startReconnect() {
        reconnectTask = EXEC.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    if (initClient == null || (null != mqtt && mqtt.isConnected())) {
                        //处于连接的状态，直接返回
                        return;
                    }
                    LOG.warn("是不是网络出现故障了, 我与我的另一伴失去了联系，我将要进行重新尝试与她取得联系.");

                    if (null != mqtt)
                        mqtt.reconnect();
                    else
                        connect();
                } catch (OblatixPushException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("我在尝试与我的另一伴重新联系时遇到了麻烦：", e);
                    }
                } catch (MqttException e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("我在尝试与我的另一伴重新联系时遇到了麻烦：", e);
                    }
                } catch (Exception e) {
                    if (LOG.isErrorEnabled()) {
                        LOG.error("我在尝试与我的另一伴重新联系时遇到了麻烦：", e);
                    }
                }
            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
    }

    private void initProtocolClient() throws OblatixPushException {
        // Fails with GetClientIdError if no entry is cached under appKey:MAC; the broker URI and
        // client id come from that entry.
        ClientInfo client = DefaultCacheClient.getClient(config.getAppKey() + ":" + initClient.getMac());
        if (client == null) {
            throw new OblatixPushException(OblatixPushExceptionEnum.GetClientIdError);
        }
        try {
            mqtt = new MqttClient(client.getMqtts(), client.getClientId(), new MemoryPersistence());
            options = new MqttConnectOptions();

            //设置连接的用户名
            options.setCleanSession(true);
            options.setUserName(config.getAppKey());
            options.setPassword(config.getPushSecret().toCharArray());
            //设置连接超时时间为30s
            options.setConnectionTimeout(30);
            // Paho's own automatic reconnect runs alongside the scheduled job, and its reconnects
            // reach connectComplete with reconnect set to true.
            options.setAutomaticReconnect(true);
            //设置心跳时间为20s，客户端每隔一段时间必须要给服务器发送心跳，服务器收不到客户端的心跳，会认为客户端已经断开连接
            int keepAlive = SystemPropertyUtil.getInt("client.keepalive.time", 20);
            options.setKeepAliveInterval(keepAlive);

        } catch (MqttException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("client create has exception", e);
            }
            String errCode = OblatixPushExceptionEnum.PushClientInitError.code;
            String errMsg = OblatixPushExceptionEnum.PushClientInitError.msg + ":" + e.getMessage();
            throw new OblatixPushException(errCode, errMsg);
        }
    }

    class PushCallback implements MqttCallbackExtended {

        public void connectComplete(boolean reconnect, String serverURI) {
            //cleanSession下重连后订阅已丢失，断开前已订阅的需重新订阅
            if (reconnect && subscribeFlag) {
                // Cleared first because subscribe() returns at once while the flag is true; a
                // failed resubscribe leaves it false so a later subscribe() can retry.
                subscribeFlag = false;
                try {
                    subscribe();
                } catch (OblatixPushException e) {
                    LOG.error("client resubscribe after reconnect has exception", e);
                }
            }
        }

        public void connectionLost(Throwable cause) {
            if (LOG.isWarnEnabled()) {
                LOG.warn("我与另一伴失去了联系，原因是: ", cause);
            }
        }

        /**
         * process() logs before throwing, and its RuntimeException is swallowed here, so a bad
         * message is dropped.
         */
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            if (processTemplate != null) {
                try {
                    processTemplate.process(topic, message.toString());
                } catch (RuntimeException e) {
                    //异常已记录，不抛给MQTT库，以免断开连接
                }
            }
        }

        public void deliveryComplete(IMqttDeliveryToken token) {
            if (LOG.isInfoEnabled()) {
                LOG.info("delivery complete token=[{}]", token);
            }
        }
    }

    private class MessageProcessTemplate {

        MessageProcessor processor;

        MessageProcessTemplate(MessageProcessor processor) {
            this.processor = processor;
        }

        /**
         * Every payload with a non-null ext goes first to processMessage, then to a type-specific
         * method chosen by ext's first field. split with limit -1 keeps empty trailing fields, so
         * "3,a,b,," yields five entries. Example: "3,a,b,c,d" maps to DEVICE_MSG and fills
         * DeviceMessage from all five fields; unknown types hit default and only processMessage
         * runs. Any exception, a short ext included, is logged and rethrown as a RuntimeException.
         */
        public void process(String topic, String message) {
            try {
                MessageInfo msgInfo = JSON.parseObject(message, MessageInfo.class);
                if (msgInfo.getExt() != null) {
                    processor.processMessage(msgInfo);
                    String[] exts = msgInfo.getExt().split(",", -1);
                    if (exts != null && exts.length > 0) {
                        MsgTypeEnum msgTypeEnum = MsgTypeEnum.get(exts[0]);
                        switch (msgTypeEnum) {
                            case ALARM_MSG:
                                AlarmMessage alarmMessage = buildAlarmMsg(exts);
                                processor.processAlarmMessage(alarmMessage);
                                break;
                            case DEVICE_MSG:
                                DeviceMessage deviceMessage = new DeviceMessage(exts[0], exts[1], exts[2], exts[3],
                                        exts[4]);
                                processor.processDeviceMessage(deviceMessage);
                                break;
                            case TRANSPARENT_MSG:
                                TransparentMessage tansparentMessage = new TransparentMessage(exts[0], exts[1], msgInfo
                                        .getT(), msgInfo.getExt(), msgInfo.getExtras());
                                processor.processTransparentMessage(tansparentMessage);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                if (LOG.isErrorEnabled()) {
                    LOG.error("解析另一伴发来的信息时遇到了麻烦：", e);
                }
                throw new RuntimeException("处理消息异常", e);
            }
        }

        /**
         * 构建告警消息
         */
        private final AlarmMessage buildAlarmMsg(String[] exts) {
            // Uses fields up to exts[8]: exts[2] is appended as sn, exts[5] is the picture URL and
            // exts[7] is parsed for dsn and dcn.
            if (exts == null || exts.length == 0) {
                return null;
            }
            boolean isEncripted = false;
            String alarmUrl = exts[5];
            String sn = exts[2];
            InternalConfig internalConfig = InternalConfigBuilder.getInternalConfig();
            if (StringUtils.areNotEmpty(alarmUrl)) {
                // Everything from the last "_e" on is cut, e.g. "p/123_e" becomes "p/123".
                if (alarmUrl.lastIndexOf("_e") != -1) {
                    alarmUrl = alarmUrl.substring(0, alarmUrl.lastIndexOf("_e"));
                    //告警图片已被加密
                    isEncripted = true;
                }
                //storage directly send
                if (alarmUrl.startsWith(internalConfig.getSrcAlarmPic())) {
                    // A URL under the source prefix becomes url_sn_session, with a generated
                    // session string.
                    String timeStamp = StringUtils.genSession();
                    alarmUrl = alarmUrl + "_" + sn + "_" + timeStamp;
                } else if (alarmUrl.startsWith(internalConfig.getSusAlarmPic())) {
                    //susUrl
                    String accessToken = DefaultCacheClient.getAccessToken(config.getAppKey(), config.getAppSecret());
                    // A URL under the sus prefix gets the sn and an access token, then becomes the
                    // susUrl query value of the open-API prefix; URLs under neither prefix stay
                    // unchanged.
                    alarmUrl = alarmUrl + "_" + sn + "?accessToken=" + accessToken;
                    alarmUrl = internalConfig.getOpenApiPrefix() + "?susUrl=" + alarmUrl;
                }
            }
            AlarmMessage alarmMessage = new AlarmMessage(exts[0], exts[1], exts[2], exts[3], exts[4], alarmUrl, exts[6],
                    exts[7], exts[8], isEncripted);

            // Expects a three-character key such as "sn:" and one separator before "cn". For
            // "sn:123,cn:abc", pos1 is 0 and pos2 is 7, so dsn is substring(3, 6) = "123", and
            // fillStart is asked for 6 '0' characters; dcn is substring(10) = "abc". If either key
            // is missing, both stay unset.
            String defineContent = exts[7];
            int pos1 = defineContent.indexOf("sn");
            if (pos1 != -1) {
                int pos2 = defineContent.indexOf("cn");
                if (pos2 != -1) {
                    String dsn = defineContent.substring(pos1 + 3, pos2 - 1);
                    if (dsn.length() < 9)
                        dsn = StringUtils.fillStart(dsn, '0', 9 - dsn.length());
                    String dcn = defineContent.substring(pos2 + 3);
                    alarmMessage.setDsn(dsn);
                    alarmMessage.setDcn(dcn);
                }
            }

            return alarmMessage;
        }
    }

    enum MsgTypeEnum {
        ALARM_MSG("1"), DEVICE_MSG("3"), TRANSPARENT_MSG("99"), OTHER_MSG("-1");

        public String type;

        MsgTypeEnum(String type) {
            this.type = type;
        }

        /**
         * Linear exact-match scan; any unmatched code, null included, returns OTHER_MSG, so the
         * switch in process() never receives null.
         */
        static MsgTypeEnum get(String type) {
            for (MsgTypeEnum msgTypeEnum : values()) {
                if (msgTypeEnum.type.equals(type)) {
                    return msgTypeEnum;
                }
            }
            return OTHER_MSG;
        }
    }

}
