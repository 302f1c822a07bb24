// Stand-in for HERE's OkSse (com.here.oksse, not served by the registry): opens server-sent-events
// streams with OkHttp, reads the text/event-stream lines (id, event, data, retry, comments) and
// hands each event to the listener; reconnects after a failure when the listener asks to.
package com.here.oksse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

public class OkSse {

    private final OkHttpClient client;

    public OkSse() {
        this(new OkHttpClient());
    }

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        Stream stream = new Stream(request, listener);
        stream.connect();
        return stream;
    }

    private final class Stream implements ServerSentEvent {
        private Request request;
        private final ServerSentEvent.Listener listener;
        private volatile Call call;
        private volatile boolean closed;
        private long retryMs = 1000;
        private String lastId;

        Stream(Request request, ServerSentEvent.Listener listener) {
            this.request = request.newBuilder().header("Accept", "text/event-stream").build();
            this.listener = listener;
        }

        void connect() {
            Request.Builder builder = request.newBuilder();
            if (lastId != null) {
                builder.header("Last-Event-Id", lastId);
            }
            call = client.newBuilder().readTimeout(0, java.util.concurrent.TimeUnit.MILLISECONDS).build()
                    .newCall(builder.build());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    failed(e, null);
                }

                @Override
                public void onResponse(Call c, Response response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        failed(new IOException("HTTP " + response.code()), response);
                        return;
                    }
                    listener.onOpen(Stream.this, response);
                    try (BufferedSource source = response.body().source()) {
                        read(source);
                    } catch (IOException e) {
                        failed(e, response);
                        return;
                    }
                    if (!closed) {
                        closed = true;
                        listener.onClosed(Stream.this);
                    }
                }
            });
        }

        private void read(BufferedSource source) throws IOException {
            StringBuilder data = new StringBuilder();
            String id = null;
            String event = "message";
            String line;
            while (!closed && (line = source.readUtf8Line()) != null) {
                if (line.isEmpty()) {
                    if (data.length() > 0) {
                        data.setLength(data.length() - 1);
                        lastId = id != null ? id : lastId;
                        listener.onMessage(this, id, event, data.toString());
                    }
                    data.setLength(0);
                    id = null;
                    event = "message";
                    continue;
                }
                if (line.startsWith(":")) {
                    listener.onComment(this, line.substring(1).trim());
                    continue;
                }
                int colon = line.indexOf(':');
                String field = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                if (value.startsWith(" ")) {
                    value = value.substring(1);
                }
                switch (field) {
                    case "data":
                        data.append(value).append('\n');
                        break;
                    case "id":
                        id = value;
                        break;
                    case "event":
                        event = value;
                        break;
                    case "retry":
                        try {
                            long ms = Long.parseLong(value);
                            if (listener.onRetryTime(this, ms)) {
                                retryMs = ms;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void failed(Throwable throwable, Response response) {
            if (closed) {
                return;
            }
            if (!listener.onRetryError(this, throwable, response)) {
                close();
                return;
            }
            try {
                Thread.sleep(retryMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            Request retry = listener.onPreRetry(this, request);
            if (retry != null) {
                request = retry;
            }
            if (!closed) {
                connect();
            }
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public void close() {
            closed = true;
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }
    }
}
