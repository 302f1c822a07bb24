// Stand-in for com.amitshekhar.android:rx2-android-networking (not served by the registry): the
// RxJava 2 entry points of android-networking. Requests are built and run by the android-networking
// replacement on OkHttp (stubs/com/androidnetworking); see Rx2ANRequest.
package com.rx2androidnetworking;

public final class Rx2AndroidNetworking {
    private Rx2AndroidNetworking() {
    }

    public static Rx2ANRequest.GetRequestBuilder get(String url) {
        return new Rx2ANRequest.GetRequestBuilder(url);
    }
}
