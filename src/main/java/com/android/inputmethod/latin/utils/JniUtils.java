package com.android.inputmethod.latin.utils;

import android.util.Log;

/**
 * Loads the native library of the dictionaries. Where it is missing, the keyboard runs without it.
 */
public final class JniUtils {
    private static final String TAG = JniUtils.class.getSimpleName();
    private static final String JNI_LIB_NAME = "jni_latinime";

    public static boolean sHaveGestureLib = false;

    private JniUtils() {
    }

    public static void loadNativeLibrary() {
        try {
            System.loadLibrary(JNI_LIB_NAME);
            sHaveGestureLib = true;
        } catch (UnsatisfiedLinkError ule) {
            Log.e(TAG, "Could not load native library " + JNI_LIB_NAME, ule);
        }
    }
}
