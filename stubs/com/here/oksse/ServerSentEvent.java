// Stand-in for HERE's OkSse (com.here.oksse, not served by the registry): one server-sent-events
// connection and the callbacks it reports to. Implemented over OkHttp by OkSse.
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    Request request();

    void close();

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        void onComment(ServerSentEvent sse, String comment);

        /** Return true to take the server's retry time, false to ignore it. */
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        /** Return true to reconnect after the failure, false to give up. */
        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        /** The request to reconnect with; null keeps the original one. */
        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }
}
