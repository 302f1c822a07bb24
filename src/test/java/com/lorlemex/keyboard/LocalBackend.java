package com.lorlemex.keyboard;

import com.lorlemex.keyboard.api.ApiEndPoint;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's back end on this machine: answers each path (or "METHOD path", which goes first) with
 * the body (and status, 200 unless given) a test gives it (404 for the rest) and a device's
 * registration, records the requests, the bodies and the credentials sent with them, and points
 * ApiEndPoint.backend() at itself.
 */
public final class LocalBackend implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** "path body" for each request that sent a body (a POST's form or JSON), in arrival order. */
    public final List<String> sentBodies = new CopyOnWriteArrayList<>();
    /** "path Authorization" for each request that sent that header, in arrival order. */
    public final List<String> authorizations = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, Long> delays = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!sent.isEmpty()) sentBodies.add(path + " " + sent);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization != null) authorizations.add(path + " " + authorization);
            String answered = bodies.containsKey(exchange.getRequestMethod() + " " + path) ? exchange.getRequestMethod() + " " + path : path;
            byte[] body = bodies.get(answered);
            try {
                Thread.sleep(delays.getOrDefault(answered, 0L));
                if (holds.containsKey(answered)) holds.get(answered).await(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(body == null ? 404 : statuses.getOrDefault(answered, 200), body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, url(""));
        // The back end registers any device that asks; a test may serve another answer.
        serve("/v1/users/register", "{\"userId\":\"7\"}");
    }

    public LocalBackend serve(String path, String json) {
        return serve(path, json.getBytes(StandardCharsets.UTF_8));
    }

    public LocalBackend serve(String path, byte[] body) {
        bodies.put(path, body);
        statuses.remove(path);
        return this;
    }

    /** Answers path with this status, e.g. 400 and the back end's {"errorCode": ...}. */
    public LocalBackend serve(String path, int status, String json) {
        serve(path, json);
        statuses.put(path, status);
        return this;
    }

    /** Answers path only after this many milliseconds, as a slow server would. */
    public LocalBackend delay(String path, long millis) {
        delays.put(path, millis);
        return this;
    }

    /** Answers path only once the test counts the latch down (a minute at most). */
    public LocalBackend hold(String path, CountDownLatch release) {
        holds.put(path, release);
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        System.clearProperty(ApiEndPoint.BACKEND_URL_PROPERTY);
        server.stop(0);
    }
}
