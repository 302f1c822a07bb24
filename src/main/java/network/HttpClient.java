package network;

import networking.Requests;

/**
 * Entry point of the app's small HTTP helper: builds a JSON POST or a file download.
 */
public final class HttpClient {

    private HttpClient() {
    }

    public static Requests.PostRequestBuilder post(String url) {
        return Requests.postBuilder(url);
    }

    public static Requests.DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return Requests.downloadBuilder(url, dirPath, fileName);
    }
}
