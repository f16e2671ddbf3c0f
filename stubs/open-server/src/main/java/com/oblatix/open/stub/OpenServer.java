/*
 * Stand-in for the open platform, the push server and the picture storage, which can't be had here.
 * One HTTPS server (JDK HttpsServer, self-signed certificate made with the JDK's keytool) and an
 * embedded Moquette MQTT broker. Apps are registered at start as appKey:appSecret:pushSecret.
 */
package com.oblatix.open.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class OpenServer {

    public static final String STORE_PASSWORD = "changeit";
    private static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;

    /** appKey -> {appSecret, pushSecret} */
    private final Map<String, String[]> apps = new ConcurrentHashMap<>();
    /** accessToken -> appKey */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** consumerId -> appKey */
    private final Map<String, String> consumers = new ConcurrentHashMap<>();
    /** clientId -> appKey */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    /** clientId -> ticket of a started push */
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, Queue<Object>> queues = new ConcurrentHashMap<>();

    private final Path pictures;
    private final Path tlsDir;
    private HttpsServer https;
    private Server broker;

    public OpenServer(Path pictures, Path tlsDir, List<String> apps) {
        this.pictures = pictures;
        this.tlsDir = tlsDir;
        for (String app : apps) {
            String[] parts = app.split(":", 3);
            if (parts.length != 3) {
                throw new IllegalArgumentException("An app is appKey:appSecret:pushSecret, not " + app);
            }
            this.apps.put(parts[0], new String[]{parts[1], parts[2]});
        }
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        List<String> apps = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith("--")) {
                opts.put(args[i], args[++i]);
            } else {
                apps.add(args[i]);
            }
        }
        OpenServer server = new OpenServer(Paths.get(opts.getOrDefault("--pictures", "pictures")),
                Paths.get(opts.getOrDefault("--tls", "target/tls")), apps);
        server.start(Integer.parseInt(opts.getOrDefault("--https-port", "8443")),
                Integer.parseInt(opts.getOrDefault("--mqtt-port", "1883")));
        System.out.println("HTTPS on https://127.0.0.1:" + server.getHttpsPort());
        System.out.println("MQTT on tcp://127.0.0.1:" + server.getMqttPort());
        System.out.println("trust store " + server.getTrustStore() + " (password " + STORE_PASSWORD
                + "), certificate " + server.tlsDir.resolve("stub.pem").toAbsolutePath());
        System.out.println("pictures from " + server.pictures.toAbsolutePath() + ", apps " + server.apps.keySet());
    }

    /**
     * Starts both servers; a port of 0 takes a free one.
     */
    public void start(int httpsPort, int mqttPort) throws Exception {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("telemetry_enabled", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(props), Collections.emptyList(), null,
                (clientId, username, password) -> username != null && password != null && apps.containsKey(username)
                        && apps.get(username)[1].equals(new String(password, StandardCharsets.UTF_8)),
                new PermitAllAuthorizatorPolicy());

        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", this::handle);
        https.start();
    }

    public void stop() {
        https.stop(0);
        broker.stopServer();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    public int getMqttPort() {
        return broker.getPort();
    }

    public Path getTrustStore() {
        return tlsDir.resolve("truststore.p12").toAbsolutePath();
    }

    /**
     * Makes the key pair, its certificate and a trust store with keytool, once for a folder.
     */
    private SSLContext sslContext() throws Exception {
        Path keyStore = tlsDir.resolve("keystore.p12");
        if (!Files.exists(getTrustStore())) {
            Files.createDirectories(tlsDir);
            Files.deleteIfExists(keyStore);
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                    "-keystore", keyStore.toString(), "-storetype", "PKCS12");
            keytool("-exportcert", "-rfc", "-alias", "stub", "-keystore", keyStore.toString(),
                    "-file", tlsDir.resolve("stub.pem").toString());
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", tlsDir.resolve("stub.pem").toString(),
                    "-keystore", getTrustStore().toString(), "-storetype", "PKCS12");
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStore)) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        Collections.addAll(cmd, args);
        Collections.addAll(cmd, "-storepass", STORE_PASSWORD);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + out);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/stub/pictures/")) {
                Path file = pictures.resolve(Paths.get(path.substring("/stub/pictures/".length())).getFileName());
                if (!Files.isRegularFile(file)) {
                    send(ex, 404, new byte[0]);
                } else {
                    send(ex, 200, Files.readAllBytes(file));
                }
                return;
            }
            Object data = path.startsWith("/stub/") ? stub(path, new String(body, StandardCharsets.UTF_8))
                    : api(path, form(new String(body, StandardCharsets.UTF_8)));
            reply(ex, "200", "Operation succeeded", data);
        } catch (Refusal r) {
            reply(ex, r.code, r.getMessage(), null);
        } catch (RuntimeException e) {
            reply(ex, "49999", "Data error: " + e, null);
        }
    }

    private Object api(String path, Map<String, String> form) {
        if (path.equals("/api/lapp/token/get")) {
            String[] app = apps.get(String.valueOf(form.get("appKey")));
            if (app == null) {
                throw new Refusal("10017", "appKey not found");
            }
            if (!app[0].equals(form.get("appSecret"))) {
                throw new Refusal("10030", "appKey and appSecret mismatch");
            }
            String token = "at." + UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, form.get("appKey"));
            // The expireTime is only reported: no token is ever dropped here, so one stays valid
            // until the server stops, unlike the platform, which refuses an expired token with
            // 10002.
            return obj("accessToken", token, "expireTime", System.currentTimeMillis() + TOKEN_LIFE_MS);
        }
        String appKey = tokens.get(String.valueOf(form.get("accessToken")));
        if (appKey == null) {
            throw new Refusal("10002", "accessToken expired or invalid");
        }
        switch (path) {
            case "/api/lapp/user/get":
                return obj("username", "user_" + appKey);
            case "/api/lapp/mq/v1/consumer/messages":
                if (!appKey.equals(consumers.get(String.valueOf(form.get("consumerId"))))) {
                    throw new Refusal("70001", "consumer not found");
                }
                List<Object> batch = new ArrayList<>();
                Queue<Object> queue = queue(appKey);
                for (Object m = queue.poll(); m != null; m = queue.poll()) {
                    batch.add(m);
                }
                return batch;
            case "/v1/getClientId":
                checkApp(appKey, form);
                String clientId = appKey + "_" + form.get("mac") + "_" + UUID.randomUUID().toString().substring(0, 8);
                clients.put(clientId, appKey);
                return obj("clientId", clientId, "mqtts", "tcp://127.0.0.1:" + getMqttPort());
            case "/api/push/start":
            case "/api/push/stop":
                checkApp(appKey, form);
                String client = String.valueOf(form.get("clientId"));
                if (!appKey.equals(clients.get(client))) {
                    throw new Refusal("10001", "clientId not registered");
                }
                if (path.endsWith("stop")) {
                    tickets.remove(client);
                    return null;
                }
                String ticket = UUID.randomUUID().toString().replace("-", "");
                tickets.put(client, ticket);
                return obj("ticket", ticket);
            default:
                if (path.startsWith("/api/lapp/mq/v1/consumer/")) {
                    String consumerId = UUID.randomUUID().toString().replace("-", "");
                    consumers.put(consumerId, appKey);
                    return obj("consumerId", consumerId);
                }
                throw new Refusal("404", "No such API: " + path);
        }
    }

    private void checkApp(String tokenAppKey, Map<String, String> form) {
        if (form.containsKey("appKey") && !tokenAppKey.equals(form.get("appKey"))) {
            throw new Refusal("10002", "accessToken belongs to another appKey");
        }
    }

    /**
     * The devices' side: a message for the MQ, or a push message for the broker.
     */
    private Object stub(String path, String body) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !apps.containsKey(parts[3])) {
            throw new Refusal("10017", "appKey not found: " + path);
        }
        Object message = JSON.parse(body);
        if (parts[2].equals("mq")) {
            queue(parts[3]).add(message);
        } else if (parts[2].equals("push")) {
            broker.internalPublish(MqttMessageBuilders.publish().topicName("/" + parts[3]).retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(body, StandardCharsets.UTF_8)).build(),
                    "open-server");
        } else {
            throw new Refusal("404", "No such stub: " + path);
        }
        return null;
    }

    /** Whether a push has been started and not stopped for the client. */
    public boolean hasTicket(String clientId) {
        return tickets.containsKey(clientId);
    }

    private Queue<Object> queue(String appKey) {
        return queues.computeIfAbsent(appKey, k -> new ConcurrentLinkedQueue<>());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static void reply(HttpExchange ex, String code, String msg, Object data) throws IOException {
        JSONObject result = obj("code", code, "msg", msg, "data", data);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(ex, 200, JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
