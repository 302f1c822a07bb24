/*
 * Runs HTTP requests over HttpURLConnection. createExecutor wraps a ConnectionConfig in an
 * executor. The executor sends a GET or, when the request has a body, a POST with the body
 * form-encoded by encodeParams. It then builds an HttpResponse from the status and headers, and
 * reads the body text only for status 200.
 */
package net.lorralin;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlConnectionClient extends HttpClient {

    /**
     * Joins entries as key=value pairs with & in the map's iteration order, skipping any with a
     * null or empty key or value and appending the rest exactly as given. Example: a=1, b empty,
     * c=3 gives a=1&c=3; a null map gives an empty result.
     */
    public static String encodeParams(Map<String, String> params) {
        if (params == null) return "";
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> s : params.entrySet()) {
            String key = s.getKey();
            String value = s.getValue();
            if (TextUtils.isEmpty(key)) continue;
            if (TextUtils.isEmpty(value)) continue;
            if (first) first = false;
            else sb.append("&");
            sb.append(key).append("=").append(value);
        }
        return sb.toString();
    }

    @Override
    public RequestExecutor createExecutor(ConnectionConfig config) {
        return new UrlConnectionExecutor(config);
    }

    private class UrlConnectionExecutor implements RequestExecutor {

        ConnectionConfig config;

        private UrlConnectionExecutor(ConnectionConfig config) {
            this.config = config;
            // Each new executor replaces the process-wide default cookie handler, so cookies held
            // by an earlier default manager are no longer consulted. The policy accepts cookies
            // only from the server that was requested.
            CookieHandler.setDefault(new CookieManager());
            ((CookieManager) CookieHandler.getDefault()).setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        }

        @Override
        public HttpResponse execute(HttpRequest request) throws IOException {

            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                // The long timeouts are cast to int, as HttpURLConnection takes milliseconds as
                // int.
                connection.setConnectTimeout((int) config.connectTimeout);
                connection.setReadTimeout((int) config.readTimeout);

                // A non-null body map selects POST even when the map is empty, and then an empty
                // form is sent.
                if (request.body != null) {
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                } else connection.setRequestMethod("GET");
                connection.setInstanceFollowRedirects(request.followRedirects);
                if (request.headers != null)
                    for (Map.Entry<String, String> entry : request.headers.entrySet())
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                connection.connect();

                if (request.body != null) {
                    OutputStream stream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
                    writer.write(encodeParams(request.body));
                    writer.flush();
                    writer.close();
                    stream.close();
                }

                // Any status other than 200 returns without reading a body, so 201, 204 or an
                // unfollowed redirect leave body null; a redirect's target is still in location.
                int code = connection.getResponseCode();
                HttpResponse.ResponseBuilder builder = new HttpResponse.ResponseBuilder()
                        .setCode(code)
                        .setLocation(connection.getHeaderField("Location"))
                        .setCookie(connection.getHeaderField("Set-Cookie"))
                        .setHeaders(connection.getHeaderFields());

                if (code != HttpURLConnection.HTTP_OK) {
                    return builder.build();
                }

                BufferedReader reader = null;
                try {
                    // readLine drops line terminators, so a multi-line body comes back joined
                    // without separators; bytes are decoded with the platform default charset.
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()), 1024);
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    return builder.setBody(sb.toString()).build();
                } finally {
                    if (reader != null) reader.close();
                }
            } finally {
                // Runs on every exit, including the early return and any IOException.
                connection.disconnect();
            }

        }

    }

}
