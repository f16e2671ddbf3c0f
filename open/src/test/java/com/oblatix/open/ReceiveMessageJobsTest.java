/*
 * Runs the open-platform message client end to end against an OpenServer in this JVM, which serves
 * one 320×240 JPEG and accepts posted messages. The builder's callback puts every delivered
 * message onto EVENTS, or a pair tagged "error" for failures. Each test posts a JSON message and
 * then takes events off in arrival order with next(). All tests share the single client set up in
 * start(), where TLS trust and the base path must be set as system properties before the builder
 * is initialised and started.
 */
package com.oblatix.open;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.oblatix.open.callback.AbstractMessageCallBack;
import com.oblatix.open.client.OblatixOpenClientBuilder;
import com.oblatix.open.model.MessageContent;
import com.oblatix.open.model.OblatixCompareMessage;
import com.oblatix.open.model.OblatixFaceMessage;
import com.oblatix.open.model.OblatixHumanMessage;
import com.oblatix.open.model.OblatixVehicleMessage;
import com.oblatix.open.stub.OpenServer;
import com.oblatix.open.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AI alarm messages through OblatixOpenClientBuilder against the stand-in open platform in this JVM.
 */
class ReceiveMessageJobsTest {

    /**
     * Static, so every test shares one folder for the served picture and the saved copy.
     */
    @TempDir
    static Path dir;
    static OpenServer server;
    static String base;
    /**
     * Filled from the client's callback threads and drained by next(); errors go in as a
     * two-element array so tests can tell them from messages.
     */
    static final BlockingQueue<Object> EVENTS = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        Path pictures = Files.createDirectories(dir.resolve("pictures"));
        // A blank 320×240 JPEG is the only picture served, and every width and height asserted
        // below is measured against it.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", pictures.resolve("a.jpg").toFile());
        // The single "ak:sk:ps" entry matches the app key and secret given to init below; the
        // chosen port is read back with getHttpsPort after start.
        server = new OpenServer(pictures, Path.of("target/tls"), List.of("ak:sk:ps"));
        server.start(0, 0);
        base = "https://127.0.0.1:" + server.getHttpsPort();
        // Trust store properties go in before any TLS connection, because the JVM's default SSL
        // context reads them once when it is first built.
        System.setProperty("javax.net.ssl.trustStore", server.getTrustStore().toString());
        System.setProperty("javax.net.ssl.trustStorePassword", OpenServer.STORE_PASSWORD);
        System.setProperty("oblatix.open.path", base);

        // Every handler only records what it received, so the order of EVENTS follows the order of
        // delivery.
        OblatixOpenClientBuilder.init("ak", "sk", Executors.newCachedThreadPool(), new AbstractMessageCallBack() {
            @Override
            public void onFaceMessageReceived(OblatixFaceMessage message) {
                EVENTS.add(message);
            }

            @Override
            public void onHumanMessageReceived(OblatixHumanMessage message) {
                EVENTS.add(message);
            }

            @Override
            public void onVehicleMessageReceived(OblatixVehicleMessage message) {
                EVENTS.add(message);
            }

            @Override
            public void onCompareMessageReceived(OblatixCompareMessage message) {
                EVENTS.add(message);
            }

            @Override
            public <T> void onOtherMessageReceived(MessageContent<T> message) {
                EVENTS.add(message);
            }

            @Override
            public <T> void errorMessageHandler(MessageContent<T> message) {
                EVENTS.add(new Object[]{"error", message});
            }
        });
        // Called after init, so the client already has its credentials and callback when it
        // starts.
        OblatixOpenClientBuilder.start();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    /**
     * Builds a message with header type, device D1, channel 2 and id m1; each PIC in the body
     * becomes the served picture's URL, and a null body leaves the body field out. The message is
     * posted to the mq endpoint for app key ak, and the JSON reply must carry code "200".
     */
    static void post(String type, String body) throws Exception {
        String msg = "{\"header\":{\"type\":\"" + type + "\",\"deviceId\":\"D1\",\"channelNo\":2,\"messageId\":\"m1\"}"
                + (body == null ? "" : ",\"body\":" + body.replace("PIC", base + "/stub/pictures/a.jpg")) + "}";
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/stub/mq/ak").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(msg.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("200", JSON.parseObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("code"));
    }

    @SuppressWarnings("unchecked")
    static <T> T next() throws InterruptedException {
        Object event = EVENTS.poll(15, TimeUnit.SECONDS);
        assertNotNull(event, "no message arrived");
        return (T) event;
    }

    @Test
    void faceMessageGetsOriginalAndOneCropPerFace() throws Exception {
        post("ys.open.face", "{\"picUrl\":\"PIC\",\"msgSeq\":\"s1\",\"number\":2,\"faces\":["
                + "{\"location\":{\"x\":100,\"y\":60,\"width\":80,\"height\":100}},"
                + "{\"location\":{\"x\":10,\"y\":10,\"width\":20,\"height\":20}}]}");
        OblatixFaceMessage face = next();
        assertEquals("D1", face.getDeviceSerial());
        assertEquals(2, face.getChannelNo());
        assertEquals("s1", face.getMessageId());
        assertEquals(320, face.getOriginal().getWidth());
        assertEquals(2, face.getTrims().size());
        // 裁剪区域按位置外扩：x-w/2, y-h/2，宽高加倍，不超出原图
        assertEquals(160, face.getTrims().get(0).getWidth());
        assertEquals(200, face.getTrims().get(0).getHeight());
        assertEquals(40, face.getTrims().get(1).getWidth());
    }

    @Test
    void humanMessageGetsOneCropPerLocation() throws Exception {
        post("ys.open.human", "{\"picUrl\":\"PIC\",\"exists\":true,\"number\":3,\"locations\":["
                + "{\"x\":0,\"y\":0,\"width\":10,\"height\":10},{\"x\":50,\"y\":50,\"width\":10,\"height\":10},"
                + "{\"x\":300,\"y\":220,\"width\":40,\"height\":40}]}");
        OblatixHumanMessage human = next();
        assertEquals(3, human.getTrims().size());
        assertEquals(20, human.getTrims().get(0).getWidth());
        // 靠近右下角的区域被原图边界截断
        assertEquals(40, human.getTrims().get(2).getWidth());
        assertEquals(40, human.getTrims().get(2).getHeight());
    }

    @Test
    void vehicleAndCompareMessages() throws Exception {
        post("ys.open.vehicle", "{\"picUrl\":\"PIC\",\"plateNumber\":\"A12345\"}");
        OblatixVehicleMessage vehicle = next();
        assertEquals("A12345", vehicle.getPlateNumber());
        assertEquals(240, vehicle.getOriginal().getHeight());

        post("ys.open.face.compare", "{\"picUrl\":\"PIC\",\"humanId\":\"h1\",\"similarity\":0.9,"
                + "\"location\":{\"x\":100,\"y\":60,\"width\":80,\"height\":100},\"gender\":{\"value\":\"male\"}}");
        OblatixCompareMessage compare = next();
        assertEquals("h1", compare.getHumanId());
        assertEquals("male", compare.getGender().getValue());
        assertEquals(1, compare.getTrims().size());
    }

    @Test
    void otherTypesFailuresAndEmptyMessages() throws Exception {
        post("ys.open.other", "{\"k\":\"v\"}");
        MessageContent<?> other = next();
        assertEquals("ys.open.other", other.getHeader().getType());

        // 没有消息体的消息被跳过，处理时抛出异常的消息交给errorMessageHandler
        post("ys.open.face", null);
        post("ys.open.face", "{\"picUrl\":\"PIC\",\"faces\":[{}]}");
        // The queue is empty once the error pair arrives, so by then the body-less post has
        // produced no event of its own.
        Object[] error = next();
        assertEquals("error", error[0]);
        assertEquals("ys.open.face", ((MessageContent<?>) error[1]).getHeader().getType());
        assertTrue(EVENTS.isEmpty());
    }

    @Test
    void saveImageToLocalWritesThePicture() throws Exception {
        BufferedImage image = ImageUtils.getImageFromNetByUrl(base + "/stub/pictures/a.jpg");
        Path file = dir.resolve("saved.jpg");
        ImageUtils.saveImageToLocal(image, "jpg", file.toString());
        assertEquals(320, ImageIO.read(file.toFile()).getWidth());
    }
}
