// Stand-in for the ad SDK's EncodingUtils (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt). The SDK un-hides base64-hidden strings with decode; this stand-in decodes nothing and hands
// back its argument unchanged, so lookups keyed by it simply miss and their defaults hold.
package com.xiaomi.utils;

public final class EncodingUtils {

    private EncodingUtils() {
    }

    /** Returns the argument unchanged: nothing is decoded. */
    public static String decode(String s) {
        return s;
    }
}
