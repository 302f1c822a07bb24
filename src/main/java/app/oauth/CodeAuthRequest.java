package app.oauth;

import android.content.Context;

/**
 * Request of the authorization-code flow: a code comes back at the redirect URL.
 */
public class CodeAuthRequest extends AuthRequest {
    public CodeAuthRequest(Context context, String clientId, String redirectUrl) {
        super(context, clientId, redirectUrl);
    }
}
