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
     * The class name of the package's launcher activity, or null when it has none.
     */
    public static String getIconName(Context context, String packageName) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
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

    private static Boolean debug;

    /**
     * Reads once whether the app is debuggable, from the context GlobalHolder holds.
     */
    public static void ensureInitialized() {
        if (debug == null) {
            debug = (app.util.GlobalHolder.getContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
    }

    public static boolean isDebug() {
        return debug != null && debug;
    }

    /**
     * The version code of this app, or -1 when it can't be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * The MIUI version name (such as V12), or an empty string on other systems.
     */
    public static String getMiuiName() {
        return android.os.SystemProperties.get("ro.miui.ui.version.name", "");
    }

    /**
     * The label of the package, or null when it is not installed.
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNightModeOn(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        return mode == android.content.res.Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * A length in dp, in pixels of this screen.
     */
    public static int getRefDimension(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // Device and app facts for client info (app.clientinfo.ClientInfoHelper).

    public static String getPlatform() {
        return "android";
    }

    /**
     * The version name of the given package, or null when it is not installed.
     */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getAndroidVersion(Context context) {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * The system build's incremental version, which MIUI sets to its own version (such as V12.5.1.0).
     */
    public static String getMiuiVersion() {
        return android.os.Build.VERSION.INCREMENTAL;
    }

    public static String getModDevice() {
        return android.os.SystemProperties.get("ro.product.mod_device", "");
    }

    public static String getCustomizedRegion() {
        return android.os.SystemProperties.get("ro.miui.customized.region", "");
    }

    public static String getCota() {
        return android.os.SystemProperties.get("persist.sys.cota.carrier", "");
    }

    public static String getCustomization() {
        return android.os.SystemProperties.get("ro.miui.cust_variant", "");
    }

    /**
     * The battery level in percent.
     */
    public static int getPower(Context context) {
        android.os.BatteryManager manager = (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? -1 : manager.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * The battery temperature in tenths of a degree Celsius, or -1 when unknown.
     */
    public static int getBatteryTemperature(Context context) {
        android.content.Intent battery = context.registerReceiver(null, new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? -1 : battery.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1);
    }

    /**
     * The name of the SIM's operator, empty without a SIM.
     */
    public static String getCarrierProvider(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperatorName();
    }

    /**
     * The memory available to apps, in bytes.
     */
    public static long getAvailableMemory(Context context) {
        android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        if (manager != null) manager.getMemoryInfo(info);
        return info.availMem;
    }

    /**
     * When the user took this app on its terms: the time it was first installed, or 0 when unknown.
     */
    public static long getAgreedTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static String getLocale() {
        return java.util.Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return java.util.Locale.getDefault().getCountry();
    }
}
