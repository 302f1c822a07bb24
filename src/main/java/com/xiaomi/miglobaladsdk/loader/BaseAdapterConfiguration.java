/*
 * Base for adapter configurations, giving subclasses two helpers: one reads a manifest meta-data
 * value as a string, and one checks whether the current process name matches the package name.
 */
package com.xiaomi.miglobaladsdk.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.process.Logger;

import com.xiaomi.utils.ProcessUtil;

public abstract class BaseAdapterConfiguration implements AdapterConfiguration {
    private static final String TAG = "BaseAdapterConfiguration";

    public static final String MEDIATION_VERSION = "mediationVersion";
    public static final String IS_LITE = "isLite";

    /**
     * Returns null for a null context, an empty name, a missing key or a lookup error. Integer
     * values become their decimal string. Any other non-String type, such as a Boolean, fails the
     * cast, is caught and logged, and yields null.
     */
    protected String getMetaData(Context context, String name) {
        String value = null;
        if (context == null || TextUtils.isEmpty(name)) {
            Logger.warn(TAG, "application is null or name is null");
            return value;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai && null != ai.metaData) {
                Object found = ai.metaData.get(name);
                if (found != null && found instanceof Integer) {
                    value = found.toString();
                } else {
                    value = (String) found;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "GetMetaData Exception", e);
        }
        return value;
    }

    protected boolean isDefaultProcess(Context context) {
        boolean result = false;
        if (context != null) {
            // True only when the current process name equals the package name; a null context
            // gives false.
            result = context.getPackageName().equals(ProcessUtil.getProcessName());
        }
        return result;
    }
}
