// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): callback
// of a request whose JSON response is parsed into an object, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface ParsedRequestListener<T> {
    void onResponse(T response);

    void onError(ANError anError);
}
