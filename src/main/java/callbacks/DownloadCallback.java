package callbacks;

import com.androidnetworking.error.ANError;

/**
 * Outcome of a file download started through network.HttpClient, on the main thread.
 */
public interface DownloadCallback {
    void onDownloadComplete();

    void onError(ANError aNError);
}
