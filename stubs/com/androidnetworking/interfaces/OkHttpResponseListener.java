// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): callback
// that receives the OkHttp response itself, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ANError anError);
}
