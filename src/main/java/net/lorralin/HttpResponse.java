package net.lorralin;

import java.util.List;
import java.util.Map;

/**
 * The type Response.
 *
 * @see HttpClient
 * @see RequestExecutor
 */
@SuppressWarnings("unused")
public class HttpResponse {

    /**
     * When filled by UrlConnectionClient, body stays null for any code other than 200. code is 0
     * if never set.
     */
    public final int code;
    public final String body;
    public final Map<String, List<String>> headers;

    /**
     * getHeaderField returns only the last value of a repeated header, so several Set-Cookie
     * headers yield one cookie string.
     */
    public final String cookie;
    public final String location;

    public HttpResponse(ResponseBuilder builder) {

        this.code = builder.code;
        this.body = builder.body;
        this.headers = builder.headers;

        this.cookie = builder.cookie;
        this.location = builder.location;
    }

    @Override
    public String toString() {
        // Leaves out headers, cookie and location.
        return "{code:" + code + ", body:" + body + "}";
    }

    /**
     * The type Response builder.
     */
    public static class ResponseBuilder {

        int code;
        String body;
        Map<String, List<String>> headers;

        String cookie;
        String location;

        /**
         * Sets body.
         *
         * @param body the body
         * @return the body
         */
        public ResponseBuilder setBody(String body) {
            this.body = body;
            return this;
        }

        /**
         * Build response.
         *
         * @return the response
         */
        public HttpResponse build() {
            return new HttpResponse(this);
        }

        /**
         * Sets code.
         *
         * @param code the code
         * @return the code
         */
        public ResponseBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        /**
         * Sets headers.
         *
         * @param headers the headers
         * @return the headers
         */
        public ResponseBuilder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * Sets location.
         *
         * @param location the location
         * @return the location
         */
        public ResponseBuilder setLocation(String location) {
            this.location = location;
            return this;
        }

        /**
         * Sets cookie.
         *
         * @param cookie the cookie
         * @return the cookie
         */
        public ResponseBuilder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

    }

}
