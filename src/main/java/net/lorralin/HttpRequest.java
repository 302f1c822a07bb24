package net.lorralin;

import android.text.TextUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

/**
 * The type Http request, define what infos the HTTP request contains.
 */
@SuppressWarnings("unused")
public class HttpRequest {

    public final URI uri;
    public final String url;
    public final Map<String, String> headers;
    public final Map<String, String> body;
    public final boolean followRedirects;

    /**
     * setUrl must have run before build, since uri.toString() needs a non-null uri. url is fixed
     * at build time, and the headers and body maps are held by reference.
     */
    private HttpRequest(RequestBuilder builder) {
        this.uri = builder.uri;
        this.url = uri.toString();
        this.headers = builder.headers;
        this.body = builder.body;
        this.followRedirects = builder.followRedirects;
    }

    /**
     * The type Request builder.
     */
    public static class RequestBuilder {

        URI uri;
        Map<String, String> headers;
        Map<String, String> body;
        /**
         * Redirects are followed unless switched off.
         */
        boolean followRedirects = true;

        /**
         * Add query request builder.
         *
         * @param newQuery the new query
         * @return the request builder
         */
        public RequestBuilder addQuery(String newQuery) {
            // Null or empty queries are ignored, and setUrl must come first. An existing "a=1"
            // plus "b=2" gives "a=1&b=2".
            if (TextUtils.isEmpty(newQuery)) return this;
            URI uri = this.uri;
            String query = uri.getRawQuery();
            try {
                // The multi-argument URI constructor quotes characters that are not allowed in
                // the new query; the existing raw components are kept as they are.
                String added = new URI(null, null, null, newQuery, null).getRawQuery();
                if (query == null) query = added;
                else query += "&" + added;
                String head = uri.toString();
                String fragment = uri.getRawFragment() == null ? "" : "#" + uri.getRawFragment();
                head = head.substring(0, head.length() - fragment.length());
                if (uri.getRawQuery() != null) head = head.substring(0, head.length() - uri.getRawQuery().length() - 1);
                this.uri = new URI(head + "?" + query + fragment);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("unexpected newQuery: " + newQuery);
            }
            return this;
        }

        /**
         * Sets url.
         *
         * @param url the url
         * @return the url
         */
        public RequestBuilder setUrl(String url) {
            try {
                uri = new URI(url);
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            return this;
        }

        /**
         * Build request.
         *
         * @return the request
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * Sets follow redirects.
         *
         * @param follow the follow
         * @return the follow redirects
         */
        public RequestBuilder setFollowRedirects(boolean follow) {
            followRedirects = follow;
            return this;
        }

    }

}
