package com.android.inputmethod.latin.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks for runtime permissions and hands the outcome to a {@link PermissionsResultCallback}.
 * Granted permissions answer at once. With an activity the system dialog is shown and the answer
 * comes through {@link #onRequestPermissionsResult}; the keyboard itself has no activity, so from
 * the keyboard the app's settings page opens for the user to grant them, and the callback hears
 * "not granted" for now.
 */
public final class PermissionsManager {

    public interface PermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                        boolean hasPermission);
    }

    private static PermissionsManager sInstance;

    private final Context mContext;
    private final HashMap<Integer, PermissionsResultCallback> mPendingCallbacks = new HashMap<>();

    private PermissionsManager(final Context context) {
        mContext = context;
    }

    public static synchronized PermissionsManager get(final Context context) {
        if (sInstance == null) {
            sInstance = new PermissionsManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public synchronized void requestPermissions(final PermissionsResultCallback callback,
            final Activity activity, final boolean fromKeyboard, final int requestCode,
            final String... permissions) {
        final List<String> missing = new ArrayList<>();
        final int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(mContext, permissions[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) missing.add(permissions[i]);
        }
        if (missing.isEmpty()) {
            if (callback != null) callback.onRequestPermissionsResult(requestCode, permissions, results, true);
            return;
        }
        if (activity != null) {
            if (callback != null) mPendingCallbacks.put(requestCode, callback);
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            return;
        }
        if (fromKeyboard) {
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) callback.onRequestPermissionsResult(requestCode, permissions, results, false);
    }

    /** An activity hands on the system dialog's answer for a request made here. */
    public synchronized void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        final PermissionsResultCallback callback = mPendingCallbacks.remove(requestCode);
        if (callback == null) return;
        boolean granted = grantResults.length > 0;
        for (final int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onRequestPermissionsResult(requestCode, permissions, grantResults, granted);
    }
}
