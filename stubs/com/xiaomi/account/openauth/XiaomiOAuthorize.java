// Stand-in for Xiaomi's account OAuth SDK (sign-in, which the registry does not serve and which
// is not rebuilt): builds a Xiaomi sign-in request. Without the Xiaomi account service every
// request ends in an error result, so the app shows its sign-in error.
package com.xiaomi.account.openauth;

import android.app.Activity;

public class XiaomiOAuthorize {
    private long appId;
    private String redirectUrl;

    public XiaomiOAuthorize setAppId(long appId) {
        this.appId = appId;
        return this;
    }

    public XiaomiOAuthorize setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    /** Signs in and asks for an access token. */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetAccessToken(Activity activity) {
        return unavailable();
    }

    /** Signs in and asks for an authorization code. */
    public XiaomiOAuthFuture<XiaomiOAuthResults> startGetOAuthCode(Activity activity) {
        return unavailable();
    }

    private XiaomiOAuthFuture<XiaomiOAuthResults> unavailable() {
        return () -> new XiaomiOAuthResults(null, -1, "Xiaomi sign-in is not available (app " + appId + ")");
    }
}
