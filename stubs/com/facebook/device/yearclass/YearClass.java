// Stand-in for Facebook's device-year-class library (com.facebook.device.yearclass), which the
// registry does not serve: rates the device by the year its total memory was typical of phones.
package com.facebook.device.yearclass;

import android.app.ActivityManager;
import android.content.Context;

public class YearClass {

    public static int get(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        long megabytes = memoryInfo.totalMem / (1024L * 1024L);
        if (megabytes <= 768) return 2010;
        if (megabytes <= 1024) return 2011;
        if (megabytes <= 1536) return 2012;
        if (megabytes <= 2048) return 2013;
        if (megabytes <= 3072) return 2014;
        if (megabytes <= 5120) return 2015;
        return 2016;
    }
}
