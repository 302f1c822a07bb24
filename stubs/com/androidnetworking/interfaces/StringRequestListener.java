// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): callback
// of a request whose response is read as text, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
