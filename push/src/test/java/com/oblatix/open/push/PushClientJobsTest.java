/*
 * Drives the push client through its whole life against an OpenServer in this JVM that offers
 * HTTPS and an MQTT broker. The steps are refused starts, init and subscription, message parsing,
 * reconnecting after being pushed off, logout and restart. The tests are ordered because the
 * builder keeps one static client whose state each step inherits. The processor records the raw
 * MessageInfo first and the typed message second, so a test often discards one event before
 * reading the one it checks.
 */
package com.oblatix.open.push;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblatix.open.push.inner.cache.DefaultCacheClient;
import com.oblatix.open.push.inner.client.OblatixOpenPushClient;
import com.oblatix.open.push.inner.domain.AccessToken;
import com.oblatix.open.push.inner.domain.bo.AlarmMessage;
import com.oblatix.open.push.inner.domain.bo.DeviceMessage;
import com.oblatix.open.push.inner.domain.bo.MessageInfo;
import com.oblatix.open.push.inner.domain.bo.TransparentMessage;
import com.oblatix.open.push.inner.enums.OblatixPushExceptionEnum;
import com.oblatix.open.push.inner.exception.OblatixPushException;
import com.oblatix.open.push.inner.utils.NetworkUtils;
import com.oblatix.open.push.processor.MessageProcessorAdapter;
import com.oblatix.open.push.tracer.OblatixPushClientTracer;
import com.oblatix.open.stub.OpenServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The push client through OblatixOpenPushClientBuilder against the stand-in push server and broker in this JVM.
 * The builder holds one client, so the tests run in the order of its life.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PushClientJobsTest {

    static OpenServer server;
    static final BlockingQueue<Object> EVENTS = new LinkedBlockingQueue<>();
    /**
     * Info lines from the tracer, added from client threads, hence a copy-on-write list.
     */
    static final List<String> TRACED = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The "ak:sk:ps" entry matches the app key, secret and push secret used below, and the
        // later MQTT login uses ak and ps.
        server = new OpenServer(Path.of("target"), Path.of("target/tls"), List.of("ak:sk:ps"));
        server.start(0, 0);
        // These must be set before the first TLS handshake, because the default SSL context reads
        // them only once.
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", OpenServer.STORE_PASSWORD);
        // The open and push zones both point at the one local HTTPS port; they are set before any
        // client class is touched, because HttpExecutor reads its config once into a static field.
        for (String zone : new String[]{"open", "push"}) {
            System.setProperty("zone." + zone + ".domain", "127.0.0.1");
            System.setProperty("zone." + zone + ".port", String.valueOf(server.getHttpsPort()));
        }
        System.setProperty("http.client.retries", "0");
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Posts a raw message with the given ext, a fixed t and extras {k: v} to the push endpoint for
     * ak, and requires a reply that contains "200".
     */
    static void push(String ext) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("https://127.0.0.1:" + server.getHttpsPort() + "/stub/push/ak").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"ext\":\"" + ext + "\",\"t\":1700000000000,\"extras\":{\"k\":\"v\"}}").getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"200\""));
    }

    @SuppressWarnings("unchecked")
    static <T> T next() throws InterruptedException {
        Object event = EVENTS.poll(15, TimeUnit.SECONDS);
        assertNotNull(event, "no message arrived");
        return (T) event;
    }

    @Test
    @Order(1)
    void refusesEmptyKeyWrongSecretAndStartBeforeInit() {
        // clientStart before any init fails with NON_STARTED_CLIENT, and an empty app key fails
        // with ParamsIllegalException.
        OblatixPushException e = assertThrows(OblatixPushException.class, OblatixOpenPushClientBuilder::clientStart);
        assertEquals(OblatixPushExceptionEnum.NON_STARTED_CLIENT.code, e.getCode());
        e = assertThrows(OblatixPushException.class, () -> OblatixOpenPushClientBuilder.initClient("", "sk", "ps", null));
        assertEquals(OblatixPushExceptionEnum.ParamsIllegalException.code, e.getCode());
        // 密钥错误时取不到accessToken，登录开放平台的错误抛给调用方
        e = assertThrows(OblatixPushException.class, () -> OblatixOpenPushClientBuilder.initClient("ak", "bad", "ps", null));
        // This is the code carried by the server's reply, passed through unchanged by
        // HttpExecutor.post.
        assertEquals("10030", e.getCode());
    }

    @Test
    @Order(2)
    void initAndStartSubscribeWithTracer() throws Exception {
        // The tracer is set before initClient, so the info lines logged during init, including one
        // that names the ticket, end up in TRACED.
        OblatixOpenPushClientBuilder.setTracer(new OblatixPushClientTracer() {
            @Override
            public void debug(String message, Object... params) {
            }

            @Override
            public void onSend(String message) {
            }

            @Override
            public void onReceive(String message) {
            }

            @Override
            public void info(String message, Object... args) {
                TRACED.add(message);
            }
        });
        // initClient already obtains a ticket, which HttpExecutor.getTicket caches under ak, as
        // the check below shows; clientStart follows it.
        OblatixOpenPushClientBuilder.initClient("ak", "sk", "ps", new MessageProcessorAdapter() {
            @Override
            public void processMessage(MessageInfo message) {
                EVENTS.add(message);
            }

            @Override
            public void processAlarmMessage(AlarmMessage alarmMessage) {
                EVENTS.add(alarmMessage);
            }

            @Override
            public void processDeviceMessage(DeviceMessage deviceMessage) {
                EVENTS.add(deviceMessage);
            }

            @Override
            public void processTransparentMessage(TransparentMessage transparentMessage) {
                EVENTS.add(transparentMessage);
            }
        });
        assertNotNull(DefaultCacheClient.getTicket("ak"));
        assertTrue(TRACED.stream().anyMatch(m -> m.contains("ticket")), TRACED.toString());
        OblatixOpenPushClientBuilder.clientStart();

        // Type 3 gives the raw MessageInfo with ext unchanged, followed by a DeviceMessage with
        // serial D1 and event online.
        push("3,2023-11-14 22:13:20,D1,1,online");
        assertEquals("3,2023-11-14 22:13:20,D1,1,online", this.<MessageInfo>next().getExt());
        DeviceMessage device = next();
        assertEquals("D1", device.getSn());
        assertEquals("online", device.getEventType());

        // Type 99 is read as transparent: the first next() drops the raw copy, and the second
        // returns tmsg1 as tMsgId with the posted extras map.
        push("99,tmsg1");
        next();
        TransparentMessage transparent = next();
        assertEquals("tmsg1", transparent.gettMsgId());
        assertEquals("v", transparent.getExtras().get("k"));
    }

    /**
     * Sends a type 1 alarm for D1 on channel 2 with the given picture URL, video and defined
     * field, drops the raw MessageInfo, and returns the AlarmMessage.
     */
    static AlarmMessage alarm(String url, String defined) throws Exception {
        push("1,2023-11-14 22:13:20,D1,2,10000," + url + ",video," + defined + ",type");
        next();
        return next();
    }

    @Test
    @Order(3)
    void alarmPictureUrlRulesAndLinkedDevice() throws Exception {
        // A URL on an unrecognised host is kept as it is and not flagged encrypted, and defined
        // "none" gives no linked serial.
        AlarmMessage plain = alarm("https://other.example/x.jpg", "none");
        assertEquals("https://other.example/x.jpg", plain.getPicUrl());
        assertFalse(plain.isEncripted());
        assertNull(plain.getDsn());

        // A URL ending in _e is flagged encrypted and rewritten to end in _D1_ plus digits; the
        // five-digit sn comes back with four leading zeros, and cn becomes the linked channel.
        AlarmMessage src = alarm("https://whpic.ys7.com:8009/p/pic_e", "sn=12345&cn=7");
        assertTrue(src.isEncripted());
        assertTrue(src.getPicUrl().matches("https://whpic\\.ys7\\.com:8009/p/pic_D1_\\d+"), src.getPicUrl());
        assertEquals("000012345", src.getDsn());
        assertEquals("7", src.getDcn());

        // On the other image host, the URL gains _D1 and is wrapped in the local server's sus
        // download path with the cached token. The ten-character sn stays as it is, and getCn
        // still returns the ext channel 2.
        AlarmMessage sus = alarm("https://i.ys7.com/c/pic", "sn=ABCDEFGHIJ&cn=1");
        assertEquals("https://127.0.0.1:" + server.getHttpsPort() + "/api/alarm/sus/download?susUrl=https://i.ys7.com/c/pic_D1?accessToken="
                + DefaultCacheClient.getAccessToken("ak", "sk"), sus.getPicUrl());
        assertEquals("ABCDEFGHIJ", sus.getDsn());
        assertEquals("2", sus.getCn());
        assertEquals("video", sus.getVideoUrl());

        // 缓存的accessToken已过期时重新获取
        DefaultCacheClient.setAccessToken("ak", new AccessToken("expired", new Date(System.currentTimeMillis() - 3600000)));
        assertFalse(alarm("https://i.ys7.com/c/pic", "none").getPicUrl().contains("expired"));
    }

    @Test
    @Order(4)
    void badMessageAndLostConnectionKeepTheSubscription() throws Exception {
        // A short type 3 ext still gives its raw event but no DeviceMessage; the raw and typed
        // events of the next valid push arrive straight after, so the subscription survived.
        push("3,short");
        next();
        push("3,2023-11-14 22:13:20,D1,1,online");
        next();
        assertEquals("online", this.<DeviceMessage>next().getEventType());

        // 同一clientId的另一连接把客户端挤下线，自动重连后重新订阅
        String clientId = DefaultCacheClient.getClient("ak:" + NetworkUtils.getLocalMac()).getClientId();
        // Same clientId with the ak/ps login; in MQTT, a second connection using a client id
        // already in use makes the broker drop the first one.
        MqttClient other = new MqttClient("tcp://127.0.0.1:" + server.getMqttPort(), clientId, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("ak");
        options.setPassword("ps".toCharArray());
        other.connect(options);
        other.disconnect();
        other.close();
        Object event = null;
        // Pushes made while the client is still reconnecting can be lost, so the test pushes once
        // a second, up to 15 times, until any event arrives.
        for (int i = 0; i < 15 && event == null; i++) {
            push("3,2023-11-14 22:13:20,D1,1,back");
            event = EVENTS.poll(1, TimeUnit.SECONDS);
        }
        assertNotNull(event, "no message after reconnect");
    }

    @Test
    @Order(5)
    void stopLogsOutAndClearsTheCache() throws Exception {
        // The client cache key is ak, a colon and the local MAC, the same key register2PushServer
        // stores it under.
        String clientId = DefaultCacheClient.getClient("ak:" + NetworkUtils.getLocalMac()).getClientId();
        assertTrue(server.hasTicket(clientId));
        // clientStop must log out on the server and empty both the ticket cache and the client
        // cache; afterwards the builder refuses to start again.
        OblatixOpenPushClientBuilder.clientStop();
        assertFalse(server.hasTicket(clientId));
        assertNull(DefaultCacheClient.getTicket("ak"));
        assertNull(DefaultCacheClient.getClient("ak:" + NetworkUtils.getLocalMac()));
        assertThrows(OblatixPushException.class, OblatixOpenPushClientBuilder::clientStart);
    }

    @Test
    @Order(6)
    void clientRestartsAfterStop() throws Exception {
        // Clears leftover events, since the reconnect loop may have pushed more than once.
        EVENTS.clear();
        // A client built directly, without the builder, must survive start, stop and start again
        // and still receive messages; only processMessage records anything, so the raw message is
        // what arrives.
        OblatixOpenPushClient client = new OblatixOpenPushClient("ak", "sk", "ps", new MessageProcessorAdapter() {
            @Override
            public void processMessage(MessageInfo message) {
                EVENTS.add(message);
            }
        });
        client.start();
        client.stop();
        client.start();
        push("99,again");
        assertEquals("99,again", this.<MessageInfo>next().getExt());
        client.close();
    }
}
