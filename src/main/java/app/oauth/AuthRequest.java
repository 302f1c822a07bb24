package app.oauth;

import android.content.Context;

/**
 * An authorization request for one client, answered at its redirect URL.
 */
public abstract class AuthRequest {
    protected final Context context;
    protected final String clientId;
    protected final String redirectUrl;

    protected AuthRequest(Context context, String clientId, String redirectUrl) {
        this.context = context;
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }
}
