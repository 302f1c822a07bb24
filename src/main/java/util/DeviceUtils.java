package util;

import android.app.ActivityManager;
import android.content.Context;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * A device the system marks as low on memory, where heavy features are left off.
     */
    public static boolean isLowEndDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }
}
