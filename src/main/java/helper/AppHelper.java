package helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;

/**
 * Small helpers about the running app and installed packages.
 */
public final class AppHelper {

    private AppHelper() {
    }

    /**
     * The application context behind the given one, or the given one when it has none.
     */
    public static Context getApplicationContext(Context context) {
        Context appContext = context.getApplicationContext();
        return appContext != null ? appContext : context;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The launcher icon of the package, or null when it is not installed.
     */
    public static Drawable getDefaultIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
