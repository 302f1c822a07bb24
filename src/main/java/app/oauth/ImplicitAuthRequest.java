package app.oauth;

import android.content.Context;

/**
 * Request of the implicit flow: the token comes back directly at the redirect URL.
 */
public class ImplicitAuthRequest extends AuthRequest {
    public ImplicitAuthRequest(Context context, String clientId, String redirectUrl) {
        super(context, clientId, redirectUrl);
    }
}
