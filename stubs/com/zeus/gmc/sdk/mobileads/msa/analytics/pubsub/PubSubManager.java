// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): the event upload scheduler. Nothing is uploaded.
package com.zeus.gmc.sdk.mobileads.msa.analytics.pubsub;

import android.content.Context;

public class PubSubManager {
    public static void setUploadInterval(Context context, int interval) {
    }
}
