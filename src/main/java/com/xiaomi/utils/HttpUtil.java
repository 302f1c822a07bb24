/*
 * Sends GET and POST requests asynchronously on a shared network executor. sendGet and sendPost
 * fill a RequestConfig with the URL, an optional body, headers and a method code (0 for GET, 1 for
 * POST). submit then queues executeRequest, which runs the call synchronously on the worker thread
 * with the client from AdHttpClient. A 200 response's headers, body stream, charset and length go
 * to the callback's onResponse. Any other status or failure is mapped to an AdError and sent to
 * onError. TlsSocketFactory and the stream and URL helpers can also be used on their own.
 */
package com.xiaomi.utils;

import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;

import app.process.Logger;
import app.process.NetworkConfig;
import com.xiaomi.miglobaladsdk.AdError;
import com.xiaomi.miglobaladsdk.config.AdSettings;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import net.jalvovia.AdHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class HttpUtil {

    /**
     * Every request queued by sendGet and sendPost runs on this executor, which is read once when
     * the class loads.
     */
    private static Executor executor = NetworkConfig.networkExecutor;

    /**
     * Per-request settings, read directly by executeRequest on the worker thread; method 1 means
     * POST, and any other value, including the default 0, is sent as GET.
     */
    public static class RequestConfig {
        private ResponseCallback callback;
        private String url;
        private byte[] body;
        private int method = 0;
        private HashMap<String, String> headers = new HashMap<String, String>();
        private boolean gzipEnabled = false;
        private int timeout = 5 * 1000;

        RequestConfig() {
            // The User-Agent is seeded first, so a header map passed later through addHeaders with
            // the same key replaces it.
            headers.put("User-Agent", AdSettings.getUserAgent());
        }

        public void addHeaders(Map<String, String> headers) {
            // A null or empty map is ignored; putAll means later keys overwrite earlier ones.
            if (headers != null && !headers.isEmpty()) {
                this.headers.putAll(headers);
            }
        }

        public void setMethod(int method) {
            this.method = method;
        }

        public void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setBody(byte[] body) {
            this.body = body;
        }

        public byte[] getBody() {
            return body;
        }
    }

    /**
     * Wraps the platform SSLCertificateSocketFactory so that every socket it creates has only the
     * supported protocols whose names don't start with "SSL" enabled, keeping entries such as
     * TLSv1.2 and dropping SSLv3.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {

        private SSLSocketFactory delegate;

        public static TlsSocketFactory create(int timeout) {
            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
            // The timeout is the handshake timeout in milliseconds, and null means no session
            // cache.
            tlsSocketFactory.delegate = SSLCertificateSocketFactory.getDefault(timeout, null);
            return tlsSocketFactory;
        }

        private TlsSocketFactory() {
        }

        private void enableAllProtocols(Socket socket) {
            // Sockets that aren't SSLSockets pass through untouched, and if filtering leaves no
            // protocol, the socket keeps its defaults rather than being given an empty list.
            if (socket instanceof SSLSocket) {
                final SSLSocket sslSocket = (SSLSocket) socket;
                List<String> protocols = new ArrayList<String>();
                for (String protocol : sslSocket.getSupportedProtocols()) {
                    // Upper-casing with Locale.US keeps the prefix check independent of the device
                    // locale.
                    if (protocol != null && !protocol.toUpperCase(Locale.US).startsWith("SSL")) {
                        protocols.add(protocol);
                    }
                }
                if (!protocols.isEmpty()) {
                    sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
                }
            }
        }

        @Override
        public Socket createSocket() throws IOException {
            // Each createSocket overload delegates and then applies the same protocol filter
            // before returning.
            Socket socket = delegate.createSocket();
            enableAllProtocols(socket);
            return socket;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Cipher suites are passed through from the delegate unchanged.
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            Socket s = delegate.createSocket(socket, host, port, autoClose);
            enableAllProtocols(s);
            return s;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableAllProtocols(socket);
            return socket;
        }


        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            Socket socket = delegate.createSocket(host, port, localHost, localPort);
            enableAllProtocols(socket);
            return socket;
        }


        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            Socket socket = delegate.createSocket(host, port);
            enableAllProtocols(socket);
            return socket;
        }


        @Override
        public Socket createSocket(InetAddress address, int port,
                                   InetAddress localAddress, int localPort) throws IOException {
            Socket socket = delegate.createSocket(address, port, localAddress,
                    localPort);
            enableAllProtocols(socket);
            return socket;
        }
    }

    /**
     * The query is appended to the URL. A non-null return only means the request was queued, and
     * the result arrives later through the callback; null means the executor rejected it.
     */
    public static RequestConfig sendGet(String url, String query, ResponseCallback callback) {
        RequestConfig config = new RequestConfig();
        url = appendQuery(url, query);
        config.setUrl(url);
        config.setCallback(callback);
        config.setMethod(0);
        if (submit(executor, config)) {
            return config;
        } else {
            return null;
        }
    }

    /**
     * Here the query becomes a UTF-8 request body instead of a URL suffix. A null or empty query
     * leaves the body null, so executeRequest posts an empty body. Caller headers are merged over
     * the User-Agent.
     */
    public static RequestConfig sendPost(String url, String query, Map<String, String> headers, ResponseCallback callback) {
        RequestConfig config = new RequestConfig();
        if (!TextUtils.isEmpty(query)) {
            try {
                config.setBody(query.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.error("stacktrace_tag", "stackerror:", e);
            }
        }
        config.setUrl(url);
        config.setCallback(callback);
        config.setMethod(1);
        if (headers != null && !headers.isEmpty()) {
            config.addHeaders(headers);
        }
        if (submit(executor, config)) {
            return config;
        } else {
            return null;
        }
    }


    /**
     * Returns null if reading fails or the charset name is unknown, since both surface as caught
     * exceptions. The stream is not closed here.
     */
    public static String readStream(InputStream stream, String charset) {
        try {
            byte[] bytes = readAllBytes(stream);
            if (bytes != null) {
                return new String(bytes, charset);
            }
        } catch (Exception e) {
            Logger.error("gbb_stacktrace_tag", "stackerror:", e);
        }
        return null;
    }

    /**
     * Expects a Content-Type style value. The first ";" segment, the media type, is skipped, and
     * the first parameter whose key is exactly "charset" wins. For example, "text/html;
     * charset=GBK" splits into "text/html" and " charset=GBK", giving "GBK". UTF-8 is returned
     * when the value is null or empty or has no such parameter.
     */
    public static String parseCharset(String contentEncoding) {
        String charset = "UTF-8";
        if (!TextUtils.isEmpty(contentEncoding)) {
            String[] parts = contentEncoding.split(";");
            for (int i = 1, pl = parts.length; i < pl; i++) {
                String[] keyValue = parts[i].trim().split("=");
                if (keyValue.length == 2 && keyValue[0].equals("charset")) {
                    charset = keyValue[1];
                    break;
                }
            }
        }
        return charset;
    }

    public static String appendQuery(String url, String query) {
        if (!TextUtils.isEmpty(query)) {
            if (url.trim().endsWith("?")) {
                url += query;
            } else {
                url = url + "?" + query;
            }
        }
        return url;
    }

    /**
     * Returns false only when execute itself throws, for example when the executor rejects the
     * task. Exceptions thrown later inside the request are logged on the worker thread and never
     * reach the caller.
     */
    private static boolean submit(Executor executor, final RequestConfig config) {
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        executeRequest(config);
                    } catch (Exception e) {
                        Logger.error("stacktrace_tag", "stackerror:", e);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            Logger.error("stacktrace_tag", "stackerror:", e);
        }
        return false;
    }

    /**
     * Reads in 1 KB chunks until read returns -1. On any read error, the partial data is dropped
     * and null is returned. The stream is left open for the caller.
     */
    public static byte[] readAllBytes(InputStream in) {
        try {
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) >= 0) {
                content.write(buf, 0, len);
            }
            content.flush();
            return content.toByteArray();
        } catch (Exception e) {
            Logger.error("stacktrace_tag", "stackerror:", e);
        }
        return null;
    }

    private static void executeRequest(RequestConfig config) {
        ResponseCallback cb = config.callback;
        // code stays -1 when the call fails before a status line arrives, so onError receives -1
        // for connection failures.
        int code = -1;
        if (TextUtils.isEmpty(config.url)) {
            // A null or empty URL fails fast, before any client or request is built.
            notifyError(cb, -1, AdError.NETWORK_URL_ERROR);
            return;
        }
        OkHttpClient client = AdHttpClient.getClient();
        Request.Builder builder = new Request.Builder();
        builder.url(config.url);
        HashMap<String, String> headers = config.headers;
        for (String key : headers.keySet()) {
            builder.addHeader(key, headers.get(key));
        }
        // Gzip is advertised under a custom header name; the matching response header,
        // AD-Content-Encoding, is checked below.
        builder.addHeader("AD-Accept-Encoding", "gzip");
        if (config.method == 1) {
            byte[] body = config.getBody();
            if (body != null) {
                // A null media type means the body itself adds no Content-Type, so callers can set
                // one through headers.
                builder.post(RequestBody.create(null, body));
            } else {
                // A POST needs a body object, so a zero-length one is sent when none was set.
                builder.post(Util.EMPTY_REQUEST);
            }
        } else {
            builder.get();
        }
        Response response = null;
        // Records whether the callback accepted the stream, so that finally closes the body only
        // when nothing took ownership of it.
        boolean handedOver = false;
        try {
            response = client.newCall(builder.build()).execute();
            code = response.code();
            // Only 200 counts as success; any other status, including other 2xx codes, goes to
            // onError as NETWORK_RESPONSE_ERROR.
            if (code == 200) {
                HashMap<String, String> resHeaders = new HashMap<String, String>();
                Headers headerSet = response.headers();
                int size = headerSet.size();
                for (int l = 0; l < size; l++) {
                    // Repeated header names collapse into one entry, and the last value wins.
                    resHeaders.put(headerSet.name(l), headerSet.value(l));
                }
                InputStream is = response.body().byteStream();
                String charset = parseCharset(response.header("Content-Type"));
                // 是否要走自定义解压
                String encoding = response.header("AD-Content-Encoding");
                if (!TextUtils.isEmpty(encoding)) {
                    encoding = encoding.toLowerCase(Locale.getDefault());
                    if (!TextUtils.isEmpty(encoding)) {
                        // A substring match on the lower-cased value, so "GZIP" or "x-gzip" also
                        // select decompression. GZIPInputStream reads the gzip header as soon as
                        // it is built, so a body that isn't gzip throws here and is handled in the
                        // catch blocks below.
                        if (encoding.contains("gzip")) {
                            is = new GZIPInputStream(response.body().byteStream());
                        }
                    }
                }
                // The stream is handed over unread, and the callback owns it from then on. Without a
                // callback, the body is read only to be logged.
                if (cb != null) {
                    try {
                        // contentLength is the length reported by the body, -1 when unknown, and
                        // with gzip decoding it is the compressed size, not the length of the
                        // stream handed over.
                        cb.onResponse(code, resHeaders, is, charset, response.body().contentLength());
                        handedOver = true;
                    } catch (RuntimeException e) {
                        Logger.error("stacktrace_tag", "stackerror:", e);
                    }
                } else {
                    // With no callback, the whole body is read so it can be logged and is then
                    // closed in finally.
                    String bodyStr = readStream(is, charset);
                    Logger.debug("NetWorkRequestUtil", "Discarded response data: " + bodyStr);
                }
            } else {
                notifyError(cb, code, AdError.NETWORK_RESPONSE_ERROR);
            }
        } catch (SocketTimeoutException e) {
            // This is caught before the generic handler; code is still -1 if the timeout came
            // before a status arrived, or 200 if it came while the body was being opened.
            notifyError(cb, code, AdError.NETWORK_TIMEOUT_ERROR);
        } catch (Exception e) {
            String msg = e.getMessage();
            if (!TextUtils.isEmpty(msg)) {
                // The message prefix selects the error code. For example, "PROTOCOL_ERROR_TAG: bad
                // frame" maps to NETWORK_PROTOCOL_ERROR, and any other non-empty message becomes
                // NETWORK_OTHER_ERROR carrying that message.
                if (msg.startsWith("ENCODING_ERROR_TAG:")) { // 解码失败
                    notifyError(cb, code, AdError.NETWORK_ENCODING_ERROR);
                } else if (msg.startsWith("PROTOCOL_ERROR_TAG:")) { // 协议错误
                    notifyError(cb, code, AdError.NETWORK_PROTOCOL_ERROR);
                } else if (msg.startsWith("REDIRECT_ERROR_TAG:")) { // 重定向错误
                    notifyError(cb, code, AdError.NETWORK_REDIRECT_ERROR);
                } else {
                    notifyError(cb, code, AdError.NETWORK_OTHER_ERROR.withMessage(msg));
                }
            } else {
                notifyError(cb, code, AdError.NETWORK_OTHER_ERROR);
            }
        } finally {
            // This covers every path that didn't hand the stream over: non-200 status, exceptions,
            // a callback that threw, and no callback.
            if (response != null && !handedOver) {
                Util.closeQuietly(response.body());
            }
        }
    }

    private static void notifyError(ResponseCallback cb, int responseCode, AdError adError) {
        // With a null callback, errors are silently dropped.
        if (cb != null) {
            cb.onError(responseCode, adError);
        }
    }

    /**
     * Both methods are called on the executor's worker thread; the encoding argument carries the
     * charset parsed from Content-Type.
     */
    public interface ResponseCallback {
        void onError(int responseCode, AdError adError);

        void onResponse(int responseCode, HashMap<String, String> header, InputStream stream, String encoding, long contentLen);
    }
}
