// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): the ad preloader, which the project reaches by reflection. It preloads nothing.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class PreAdManager {
    /** The preloader's version, read by the project's ad code. */
    public static int a = 1;

    private PreAdManager() {
    }

    private void preLoadAdInfos(String adInfos) {
    }
}
