// Stand-in for com.facebook.android:facebook-applinks (not served by the registry). Deferred app
// links are a Facebook service that is not rebuilt: fetchDeferredAppLinkData answers "no link"
// and calls no server. createFromActivity reads an App Link that the starting intent carries
// (its "al_applink_data" extras), which needs no service.
package com.facebook.applinks;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AppLinkData {
    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public Uri getTargetUri() {
        return targetUri;
    }

    public static AppLinkData createFromActivity(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return null;
        }
        Bundle appLinkData = activity.getIntent().getBundleExtra("al_applink_data");
        if (appLinkData == null) {
            return null;
        }
        String targetUrl = appLinkData.getString("target_url");
        return new AppLinkData(targetUrl != null ? Uri.parse(targetUrl) : null);
    }

    public static void fetchDeferredAppLinkData(Context context, String applicationId, CompletionHandler completionHandler) {
        if (completionHandler != null) {
            completionHandler.onDeferredAppLinkDataFetched(null);
        }
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
