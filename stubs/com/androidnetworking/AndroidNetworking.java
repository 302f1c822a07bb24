// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): a small
// working replacement that hands every request on to OkHttp (served). Requests start here and
// are built and run by common.ANRequest.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public final class AndroidNetworking {
    private static volatile OkHttpClient client;

    private AndroidNetworking() {
    }

    public static void initialize(Context context) {
        getClient();
    }

    public static void initialize(Context context, OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (AndroidNetworking.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url, "GET");
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url, "POST");
    }

    public static ANRequest.PostRequestBuilder put(String url) {
        return new ANRequest.PostRequestBuilder(url, "PUT");
    }

    public static ANRequest.PostRequestBuilder delete(String url) {
        return new ANRequest.PostRequestBuilder(url, "DELETE");
    }

    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }

    /** Cancels the calls that were made with this tag and have not finished. */
    public static void cancel(Object tag) {
        for (okhttp3.Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (okhttp3.Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static void cancelAll() {
        getClient().dispatcher().cancelAll();
    }
}
