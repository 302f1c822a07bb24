// Stand-in for the ad SDK's ModelUtils (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt). The SDK's list of high-end device models is not held, so no model counts as high-end.
package com.xiaomi.utils;

public final class ModelUtils {

    private ModelUtils() {
    }

    public static boolean isHighEndModel() {
        return false;
    }
}
