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

/**
 * The app's back end on this machine: answers each path with the body a test gives it (404 for
 * the rest), records the requests, and points ApiEndPoint.backend() at itself.
 */
public final class LocalBackend implements AutoCloseable {

    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
    private final HttpServer server;

    public LocalBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestURI().toString());
            byte[] body = bodies.get(path);
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty(ApiEndPoint.BACKEND_URL_PROPERTY, url(""));
    }

    public LocalBackend serve(String path, String json) {
        return serve(path, json.getBytes(StandardCharsets.UTF_8));
    }

    public LocalBackend serve(String path, byte[] body) {
        bodies.put(path, body);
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
