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
}
