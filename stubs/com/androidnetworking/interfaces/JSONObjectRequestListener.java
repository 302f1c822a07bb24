// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): callback
// of a request whose response is a JSON object, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
