// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): callback
// of a download, on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError anError);
}
