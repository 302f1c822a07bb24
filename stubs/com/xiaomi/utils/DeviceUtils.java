// Stand-in for the ad SDK's DeviceUtils (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt): the device facts the project's ad code asks for.
package com.xiaomi.utils;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The device's privacy (consent) status; 0 means none was given, as on a device without the SDK. */
    public static int getPrivacyStatus() {
        return 0;
    }

    /** The device type; 0 is a plain phone (1 would be the SDK's restricted type). */
    public static int getDeviceType() {
        return 0;
    }

    /** Whether the user turned ads off in the system settings; there is no such setting here. */
    public static boolean isAdClosedByUser() {
        return false;
    }

    /** Whether the system ad service has to be asked for its settings; there is no such service. */
    public static boolean needQueryRemote() {
        return false;
    }

    /** Asks the system ad service for its settings; there is none, so nothing is asked. */
    public static void queryRemote(android.content.Context context) {
    }

    /** Whether app open ads may be mediated on this device; the stand-in SDK serves none. */
    public static boolean isSplashMediationEnabled(android.content.Context context) {
        return false;
    }
}
