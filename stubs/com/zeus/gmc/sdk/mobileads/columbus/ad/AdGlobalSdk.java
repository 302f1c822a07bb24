// Stand-in for the Zeus ads analytics SDK (an ad SDK that the registry does not serve; ad services are
// not rebuilt): the ad network's global settings. It keeps the consent it is given.
package com.zeus.gmc.sdk.mobileads.columbus.ad;

public class AdGlobalSdk {
    private static volatile boolean gdprConsent;

    public static void setGDPRConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean getGDPRConsent() {
        return gdprConsent;
    }
}
