/*
 * Finds the current process name, first through Application.getProcessName() on Android P and
 * newer, then, if that gives null or empty, by reflectively calling
 * ActivityThread.currentProcessName().
 */
package com.xiaomi.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import app.process.Logger;

import java.lang.reflect.Method;

/**
 * Util for getting current process name
 */

public class ProcessUtil {


    /**
     * Overwritten on every getProcessName call, so it holds the latest lookup rather than serving
     * as a cache.
     */
    private static String processName;

    public static String getProcessName() {
        processName = getProcessNameFromApi();

        if (TextUtils.isEmpty(processName)) {
            processName = reflectProcessName();
        }

        return processName;
    }

    public static String reflectProcessName() {
        String name = null;
        try {
            // Passing false loads the class without initializing it.
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());

            Method currentProcessName = activityThread.getDeclaredMethod("currentProcessName");
            currentProcessName.setAccessible(true);

            Object value = currentProcessName.invoke(null);
            if (value instanceof String) {
                name = (String) value;
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing method, is logged, and null is returned.
            Logger.warn("ProcessUtil", "", e);
        }
        return name;
    }

    public static String getProcessNameFromApi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        return null;
    }
}
