// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): request
// priority. The replacement runs every request on OkHttp in the order it is made.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
