// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): the user-experience observer. It observes nothing.
package com.zeus.gmc.sdk.mobileads.msa.analytics.experience;

import android.content.Context;

public class PubsubUserExperienceObserver {
    private static final PubsubUserExperienceObserver INSTANCE = new PubsubUserExperienceObserver();

    public static PubsubUserExperienceObserver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
    }
}
