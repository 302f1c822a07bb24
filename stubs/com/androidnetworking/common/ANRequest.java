// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): a small
// working replacement. A builder collects the URL, headers, parameters and body; the request runs
// on OkHttp (served), either at once (execute*) or in the background with its listener called on
// the main thread (getAs*, startDownload). A status of 400 or more gives an ANError with the code and
// body ("responseFromServerError"); no connection gives "connectionError".
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private final Builder<?> builder;
    private final String dirPath;
    private final String fileName;
    private volatile Call call;

    protected ANRequest(Builder<?> builder, String dirPath, String fileName) {
        this.builder = builder;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public Object getTag() {
        return builder.tag;
    }

    public Priority getPriority() {
        return builder.priority;
    }

    public String getUrl() {
        return builder.resolvedUrl();
    }

    public void cancel(boolean forceCancel) {
        if (call != null) call.cancel();
    }

    private Call newCall() {
        OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : AndroidNetworking.getClient();
        call = client.newCall(builder.toRequest());
        return call;
    }

    // ---- synchronous ----

    public ANResponse<String> executeForString() {
        try (Response response = newCall().execute()) {
            ANError error = errorOf(response);
            if (error != null) return ANResponse.failed(error);
            return withResponse(ANResponse.success(response.body() != null ? response.body().string() : ""), response);
        } catch (IOException e) {
            return ANResponse.failed(connectionError(e));
        }
    }

    public ANResponse<JSONObject> executeForJSONObject() {
        ANResponse<String> text = executeForString();
        if (!text.isSuccess()) return ANResponse.failed(text.getError());
        try {
            return withResponse(ANResponse.success(new JSONObject(text.getResult())), text.getOkHttpResponse());
        } catch (JSONException e) {
            return ANResponse.failed(parseError(e));
        }
    }

    public <T> ANResponse<T> executeForObject(Class<T> objectClass) {
        ANResponse<String> text = executeForString();
        if (!text.isSuccess()) return ANResponse.failed(text.getError());
        try {
            return withResponse(ANResponse.success(new com.google.gson.Gson().fromJson(text.getResult(), objectClass)), text.getOkHttpResponse());
        } catch (com.google.gson.JsonParseException e) {
            return ANResponse.failed(parseError(e));
        }
    }

    public ANResponse<JSONArray> executeForJSONArray() {
        ANResponse<String> text = executeForString();
        if (!text.isSuccess()) return ANResponse.failed(text.getError());
        try {
            return withResponse(ANResponse.success(new JSONArray(text.getResult())), text.getOkHttpResponse());
        } catch (JSONException e) {
            return ANResponse.failed(parseError(e));
        }
    }

    public ANResponse<String> executeForDownload() {
        try (Response response = newCall().execute()) {
            ANError error = errorOf(response);
            if (error != null) return ANResponse.failed(error);
            save(response);
            return withResponse(ANResponse.success("success"), response);
        } catch (IOException e) {
            return ANResponse.failed(connectionError(e));
        }
    }

    // ---- asynchronous: listeners are called on the main thread ----

    /** Hands the OkHttp response itself to the listener (status below 400), closing it afterwards. */
    public void getAsOkHttpResponse(final com.androidnetworking.interfaces.OkHttpResponseListener listener) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final ANError error = connectionError(e);
                onMain(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call c, final Response response) {
                try {
                    final ANError error = errorOf(response);
                    if (error != null) {
                        response.close();
                        onMain(() -> listener.onError(error));
                        return;
                    }
                    onMain(() -> {
                        try {
                            listener.onResponse(response);
                        } finally {
                            response.close();
                        }
                    });
                } catch (IOException e) {
                    final ANError error = connectionError(e);
                    onMain(() -> listener.onError(error));
                }
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final ANError error = connectionError(e);
                onMain(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    final ANError error = errorOf(r);
                    if (error != null) {
                        onMain(() -> listener.onError(error));
                        return;
                    }
                    final String text = r.body() != null ? r.body().string() : "";
                    onMain(() -> listener.onResponse(text));
                } catch (IOException e) {
                    final ANError error = connectionError(e);
                    onMain(() -> listener.onError(error));
                }
            }
        });
    }

    public <T> void getAsObject(final Class<T> objectClass, final com.androidnetworking.interfaces.ParsedRequestListener<T> listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                T parsed;
                try {
                    parsed = new com.google.gson.Gson().fromJson(response, objectClass);
                } catch (com.google.gson.JsonParseException e) {
                    listener.onError(parseError(e));
                    return;
                }
                listener.onResponse(parsed);
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json;
                try {
                    json = new JSONObject(response);
                } catch (JSONException e) {
                    listener.onError(parseError(e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void startDownload(final DownloadListener listener) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                final ANError error = connectionError(e);
                onMain(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    final ANError error = errorOf(r);
                    if (error != null) {
                        onMain(() -> listener.onError(error));
                        return;
                    }
                    save(r);
                    onMain(listener::onDownloadComplete);
                } catch (IOException e) {
                    final ANError error = connectionError(e);
                    onMain(() -> listener.onError(error));
                }
            }
        });
    }

    // ---- helpers ----

    private static void onMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> ANResponse<T> withResponse(ANResponse<T> result, Response response) {
        result.setOkHttpResponse(response);
        return result;
    }

    private static ANError errorOf(Response response) throws IOException {
        if (response.code() < 400) return null;
        ANError error = new ANError(response);
        error.setErrorCode(response.code());
        ResponseBody body = response.body();
        error.setErrorBody(body != null ? body.string() : null);
        error.setErrorDetail(ANError.RESPONSE_FROM_SERVER_ERROR);
        return error;
    }

    private ANError connectionError(IOException e) {
        ANError error = new ANError(e);
        error.setErrorDetail(call != null && call.isCanceled() ? ANError.REQUEST_CANCELLED_ERROR : ANError.CONNECTION_ERROR);
        return error;
    }

    private static ANError parseError(Exception e) {
        ANError error = new ANError(e);
        error.setErrorDetail(ANError.PARSE_ERROR);
        return error;
    }

    private void save(Response response) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dirPath);
        ResponseBody body = response.body();
        if (body == null) throw new IOException("Empty download");
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    // ---- builders ----

    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        final String url;
        final String method;
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> queryParameters = new LinkedHashMap<>();
        final Map<String, String> pathParameters = new LinkedHashMap<>();
        Object tag;
        Priority priority = Priority.MEDIUM;
        OkHttpClient okHttpClient;

        protected Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public B addHeaders(String key, String value) {
            headers.put(key, value);
            return (B) this;
        }

        public B addHeaders(Map<String, String> headerMap) {
            if (headerMap != null) headers.putAll(headerMap);
            return (B) this;
        }

        public B addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return (B) this;
        }

        public B addQueryParameter(Map<String, String> queryParameterMap) {
            if (queryParameterMap != null) queryParameters.putAll(queryParameterMap);
            return (B) this;
        }

        public B addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return (B) this;
        }

        public B setUserAgent(String userAgent) {
            headers.put("User-Agent", userAgent);
            return (B) this;
        }

        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setPriority(Priority priority) {
            this.priority = priority;
            return (B) this;
        }

        public B setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return (B) this;
        }

        public B setMaxAgeCacheControl(int maxAge, java.util.concurrent.TimeUnit timeUnit) {
            headers.put("Cache-Control", new okhttp3.CacheControl.Builder().maxAge(maxAge, timeUnit).build().toString());
            return (B) this;
        }

        public ANRequest build() {
            return new ANRequest(this, null, null);
        }

        RequestBody body() {
            return null;
        }

        String resolvedUrl() {
            String resolved = url;
            for (Map.Entry<String, String> entry : pathParameters.entrySet()) {
                resolved = resolved.replace("{" + entry.getKey() + "}", String.valueOf(entry.getValue()));
            }
            HttpUrl parsed = HttpUrl.parse(resolved);
            if (parsed == null) return resolved;
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return urlBuilder.build().toString();
        }

        Request toRequest() {
            Request.Builder request = new Request.Builder().url(resolvedUrl());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getValue() != null) request.addHeader(entry.getKey(), entry.getValue());
            }
            if (tag != null) request.tag(Object.class, tag);
            RequestBody body = body();
            if (body == null && ("POST".equals(method) || "PUT".equals(method))) {
                body = RequestBody.create(new byte[0], null);
            }
            request.method(method, body);
            return request.build();
        }
    }

    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url, String method) {
            super(url, method);
        }
    }

    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private String stringBody;
        private MediaType stringType;
        private MediaType contentType;

        public PostRequestBuilder(String url, String method) {
            super(url, method);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> bodyParameterMap) {
            if (bodyParameterMap != null) bodyParameters.putAll(bodyParameterMap);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            if (jsonObject != null) {
                stringBody = jsonObject.toString();
                stringType = JSON;
            }
            return this;
        }

        public PostRequestBuilder addJSONArrayBody(JSONArray jsonArray) {
            if (jsonArray != null) {
                stringBody = jsonArray.toString();
                stringType = JSON;
            }
            return this;
        }

        /** A JSON content type sends the body parameters as one JSON object instead of a form. */
        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = MediaType.parse(contentType);
            return this;
        }
        public PostRequestBuilder addStringBody(String body) {
            stringBody = body;
            stringType = TEXT;
            return this;
        }

        @Override
        RequestBody body() {
            if (stringBody != null) return RequestBody.create(stringBody, stringType);
            if (bodyParameters.isEmpty()) return null;
            if (contentType != null && "json".equals(contentType.subtype())) {
                return RequestBody.create(new JSONObject(bodyParameters).toString(), contentType);
            }
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                if (entry.getValue() != null) form.add(entry.getKey(), entry.getValue());
            }
            return form.build();
        }
    }

    public static class MultiPartBuilder extends Builder<MultiPartBuilder> {
        private final Map<String, String> parameters = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();

        public MultiPartBuilder(String url) {
            super(url, "POST");
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parameters.put(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> parameterMap) {
            if (parameterMap != null) parameters.putAll(parameterMap);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> multipartFileMap) {
            if (multipartFileMap != null) files.putAll(multipartFileMap);
            return this;
        }

        @Override
        RequestBody body() {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (entry.getValue() != null) multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")));
            }
            if (parameters.isEmpty() && files.isEmpty()) multipart.addFormDataPart("", "");
            return multipart.build();
        }
    }

    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url, "GET");
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        @Override
        public ANRequest build() {
            return new ANRequest(this, dirPath, fileName);
        }
    }
}
