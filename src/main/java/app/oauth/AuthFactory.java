/*
 * Builds an auth request from an AuthConfig by first checking its context, client id and redirect
 * url, then choosing the request type from the implicit-flow flag.
 */
package app.oauth;

import android.text.TextUtils;

public class AuthFactory {


    /**
     * Throws IllegalArgumentException on the first missing field, checked in this order: context,
     * client id, redirect url. TextUtils.isEmpty treats both null and "" as missing.
     */
    private static void validateConfig(AuthConfig config) {
        if (config.context == null) {
            throw new IllegalArgumentException("not set Context or Activity!!!");
        }

        if (TextUtils.isEmpty(config.clientId)) {
            throw new IllegalArgumentException("client id is error!!!");
        }

        if (TextUtils.isEmpty(config.redirectUrl)) {
            throw new IllegalArgumentException("redirect url is empty!!!");
        }
    }

    public static AuthRequest create(AuthConfig config) {
        validateConfig(config);

        if (config.implicitFlow) {
            return new ImplicitAuthRequest(config.context, config.clientId, config.redirectUrl);
        } else {
            return new CodeAuthRequest(config.context, config.clientId, config.redirectUrl);
        }
    }
}
