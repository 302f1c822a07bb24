package app.oauth;

import android.content.Context;

/**
 * What AuthFactory needs to build a request: the context, the client id, the redirect URL and
 * which flow to use.
 */
public class AuthConfig {
    public Context context;
    public String clientId;
    public String redirectUrl;
    public boolean implicitFlow;
}
