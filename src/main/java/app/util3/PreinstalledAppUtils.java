/*
 * Answers whether a package is preinstalled, either by the system flag in its ApplicationInfo or
 * by asking a vendor class reached through reflection. The reflective checks look up the class and
 * method on every call, return false when either is absent or the call fails, and log the outcome
 * each time.
 */
package app.util3;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class PreinstalledAppUtils
{
    /**
     * Returns null for an unknown package, after printing the lookup exception.
     */
    private static ApplicationInfo getApplicationInfoOrNull(Context context, String pkg)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            return pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isSystemApp(Context context, String pkg)
    {
        if (TextUtils.isEmpty(pkg))
        {
            return false;
        }
        final ApplicationInfo applicationInfo = getApplicationInfoOrNull(context, pkg);
        if (applicationInfo == null)
        {
            return false;
        }
        // Tests the FLAG_SYSTEM bit; an empty, null or uninstalled package gives false.
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    public static boolean isMiuiPreinstalledApp(@NonNull String pkg)
    {
        boolean isPreinstalled = false;
        try
        {
            Class miuiInitClass = Class.forName("miui.os.MiuiInit");
            Method method = miuiInitClass.getMethod("isPreinstalledPackage", String.class);
            // A null result would fail on unboxing; that exception is caught like the rest and
            // gives false.
            isPreinstalled = (Boolean) method.invoke(null, pkg);
        }
        catch (Exception e)
        {
            Logger.logTagged("SystemUtils", "Preinstall check, no such method " + e.getMessage());
            isPreinstalled = false;
        }
        Logger.logTagged("SystemUtils", String.format("app %s is preinstalled app %s", pkg, isPreinstalled));
        return isPreinstalled;
    }

    public static boolean isMiuiPreinstalledPAIApp(@NonNull String pkg)
    {
        boolean isPreinstalled = false;
        try
        {
            Class miuiInitClass = Class.forName("miui.os.MiuiInit");
            // Works the same way as isMiuiPreinstalledApp, but invokes isPreinstalledPAIPackage
            // and logs the same message text.
            Method method = miuiInitClass.getMethod("isPreinstalledPAIPackage", String.class);
            isPreinstalled = (Boolean) method.invoke(null, pkg);
        }
        catch (Exception e)
        {
            Logger.logTagged("SystemUtils", "Preinstall check, no such method " + e.getMessage());
            isPreinstalled = false;
        }
        Logger.logTagged("SystemUtils", String.format("app %s is preinstalled app %s", pkg, isPreinstalled));
        return isPreinstalled;
    }
}
