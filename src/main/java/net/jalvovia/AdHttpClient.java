/*
 * Builds one shared OkHttp client for ad requests with 30-second timeouts, a custom DNS resolver,
 * a logging interceptor and an interceptor that rewrites User-Agent. The User-Agent comes from the
 * context given to setContext, escaped to printable ASCII and cached. setLogging switches the
 * shared logger between silence and full bodies.
 */
package net.jalvovia;

import android.content.Context;
import android.text.TextUtils;

import app.process.Logger;
import app.process.NetworkConfig;

import app.util3.AppUtils;
import com.xiaomi.utils.EncodingUtils;

import net.client.HttpDns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.os.SystemProperties;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

public class AdHttpClient {

    /**
     * Volatile so the double-checked build in getClient publishes a fully built client to other
     * threads.
     */
    public static volatile OkHttpClient client;
    private static Context appContext;
    private static String userAgent;
    /**
     * URL-decodes each non-empty log line before writing it; a malformed escape such as a lone %
     * raises IllegalArgumentException, and the raw line is logged instead.
     */
    private static HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            if (TextUtils.isEmpty(message)) {
                return;
            }
            try {
                message = URLDecoder.decode(message);
                Logger.debug("OkHttp", message);
            } catch (IllegalArgumentException e) {
                Logger.debug("OkHttp", message);
            } catch (Exception e) {
                Logger.error("OkHttp", "error:" + e);
            }
        }
    });

    public static OkHttpClient getClient() {
        if (client == null) {
            // Locks on OkHttpClient.class, which other code synchronizing on that class also
            // contends for.
            synchronized (OkHttpClient.class) {
                if (client == null) {
                    // Logging starts off; the interceptor instance is shared, so a later
                    // setLogging change applies to the already-built client.
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
                    OkHttpClient.Builder b = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS)
                        .dns(new HttpDns(NetworkConfig.dnsSettings)).addInterceptor(logInterceptor)
                        .addInterceptor(createUserAgentInterceptor());
                    configureBuilder(b);
                    client = b.build();
                }
            }
        }
        return client;
    }

    // Hook for extra builder configuration; currently adds nothing
    private static void configureBuilder(OkHttpClient.Builder b) {

    }

    private static String buildUserAgent() {
        // Once cached, later changes to the context or the http.agent property have no effect.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String originalUA;
        try {
            // Any exception here falls back to the http.agent system property.
            originalUA = AppUtils.getUserAgent(appContext);
        } catch (Exception e) {
            originalUA = System.getProperty("http.agent");
        }
        // Escape characters outside printable ASCII so the header value stays valid
        StringBuilder result = new StringBuilder();
        int length = originalUA.length();
        for (int i = 0; i < length; i++) {
            char ch = originalUA.charAt(i);
            if (ch > 0x1F && ch < 0x7f) {
                result.append(ch);
            } else {
                result.append(String.format("\\u%04x",  (int)ch));
            }
        }
        userAgent = result.toString();
        return userAgent;
    }

    private static Interceptor createUserAgentInterceptor() {
        return new Interceptor() {

            @Override
            public Response intercept(Chain chain) throws IOException {
                // Removing before adding leaves exactly one User-Agent header on each request.
                return chain.proceed(chain.request().newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", getUserAgent())
                    .build());
            }
        };
    }

    static String getUserAgent() {
        return buildUserAgent();
    }

    public static void setContext(Context c) {
        appContext = c;
    }

    public static void setLogging(boolean enable) {
        try {
            // Body logging needs both the argument and the named system property to parse as true;
            // getClient runs first so the client exists. Any exception is logged and the level is
            // left as it was.
            String val = SystemProperties.get(EncodingUtils.decode("ZGVidWcuYWQuc0xvZw=="), "false");
            if (enable && Boolean.parseBoolean(val)) {
                getClient();
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            } else {
                logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            }
        } catch (Exception e) {
            Logger.debug("OkHttp", e.getMessage());
        }

    }

}
