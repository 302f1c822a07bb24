// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): the
// outcome of a synchronous request: its result, or the error.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public class ANResponse<T> {
    private final T result;
    private final ANError error;
    private Response okHttpResponse;

    public ANResponse(T result) {
        this.result = result;
        this.error = null;
    }

    public ANResponse(ANError error) {
        this.result = null;
        this.error = error;
    }

    public static <T> ANResponse<T> success(T result) {
        return new ANResponse<>(result);
    }

    public static <T> ANResponse<T> failed(ANError error) {
        return new ANResponse<>(error);
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public ANError getError() {
        return error;
    }

    public void setOkHttpResponse(Response okHttpResponse) {
        this.okHttpResponse = okHttpResponse;
    }

    public Response getOkHttpResponse() {
        return okHttpResponse;
    }
}
