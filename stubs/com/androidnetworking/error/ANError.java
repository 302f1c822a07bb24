// Stand-in for com.amitshekhar.android:android-networking (not served by the registry): the error
// of a failed request, with the server's status code and body when there was a response.
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {
    public static final String CONNECTION_ERROR = "connectionError";
    public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";
    public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
    public static final String PARSE_ERROR = "parseError";

    private String errorBody;
    private int errorCode = 0;
    private String errorDetail;
    private Response response;

    public ANError() {
    }

    public ANError(String message) {
        super(message);
    }

    public ANError(Response response) {
        this.response = response;
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public Response getResponse() {
        return response;
    }
}
