package com.android.inputmethod.latin.permissions;

import android.Manifest;
import android.os.Build;

/**
 * Names of the permissions the keyboard asks for, as they differ between Android versions.
 */
public final class PermissionsUtil {
    private PermissionsUtil() {
    }

    /** Reading the user's images needs READ_MEDIA_IMAGES from Android 13, before that storage. */
    public static String getExternalStoragePermissionName() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }
}
