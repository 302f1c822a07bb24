package networking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.google.gson.Gson;
import com.quadarix.bobblesdk.core.BobbleCoreSDK;

import java.util.LinkedHashMap;
import java.util.Map;

import callbacks.DownloadCallback;
import io.reactivex.Single;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Request builders handed out by network.HttpClient: a JSON POST read back as a model class, and a
 * file download into a folder.
 */
public final class Requests {

    private Requests() {
    }

    public static final class PostRequestBuilder {
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String mediaType = "application/json; charset=utf-8";
        private Object body;

        PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public PostRequestBuilder mediaType(String mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PostRequestBuilder body(Object body) {
            this.body = body;
            return this;
        }

        public PostRequest build() {
            Request.Builder builder = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
            String json = body == null ? "{}" : new Gson().toJson(body);
            builder.post(RequestBody.create(json, MediaType.parse(mediaType)));
            return new PostRequest(builder.build());
        }
    }

    public static final class PostRequest {
        private final Request request;

        PostRequest(Request request) {
            this.request = request;
        }

        /**
         * The call runs on subscription; a status of 400 or more, or an empty body, is an error.
         */
        public <T> Single<T> responseAs(Class<T> type) {
            return Single.fromCallable(() -> {
                try (Response response = BobbleCoreSDK.okHttpClient.newCall(request).execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new ANError("HTTP " + response.code());
                    }
                    T result = new Gson().fromJson(response.body().string(), type);
                    if (result == null) throw new ANError("Empty response");
                    return result;
                }
            });
        }
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private RequestPriority priority = RequestPriority.MEDIUM;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequestBuilder setPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public static final class DownloadRequest {
        private final DownloadRequestBuilder builder;

        DownloadRequest(DownloadRequestBuilder builder) {
            this.builder = builder;
        }

        public void startDownload(final DownloadCallback callback) {
            AndroidNetworking.download(builder.url, builder.dirPath, builder.fileName)
                    .setPriority(Priority.valueOf(builder.priority.name()))
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            if (callback != null) callback.onDownloadComplete();
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (callback != null) callback.onError(anError);
                        }
                    });
        }
    }

    public static PostRequestBuilder postBuilder(String url) {
        return new PostRequestBuilder(url);
    }

    public static DownloadRequestBuilder downloadBuilder(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
