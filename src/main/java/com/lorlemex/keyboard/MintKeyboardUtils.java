package com.lorlemex.keyboard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANResponse;
import com.lorlemex.keyboard.api.ApiEndPoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import app.prefs.ApiCallPrefs;
import app.prefs.KillSwitchPrefs;
import executors.AppExecutors;

public final class MintKeyboardUtils {

    private MintKeyboardUtils() {
    }

    /**
     * Sends the package names of the user's launchable apps to the log back end, when the kill
     * switch allows it and the request interval (seconds) has passed since the last upload. A
     * caller on the main thread passes onBackgroundThread false, and the upload runs on the common
     * pool instead.
     */
    public static void handleInstalledApps(final Context context, boolean onBackgroundThread) {
        if (!KillSwitchPrefs.getInstance().isInstalledAppsLoggingEnabled()) return;
        long intervalMillis = ApiCallPrefs.getInstance().getInstalledAppsApiRequestInterval() * 1000L;
        if (System.currentTimeMillis() - ApiCallPrefs.getInstance().getLastInstalledAppsCallTimestamp() < intervalMillis) return;
        Runnable upload = new Runnable() {
            @Override
            public void run() {
                sendInstalledApps(context.getApplicationContext());
            }
        };
        if (onBackgroundThread) {
            upload.run();
        } else {
            AppExecutors.getInstance().getExecutors().forCommonThreadTasks().execute(upload);
        }
    }

    private static void sendInstalledApps(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> apps = pm.queryIntentActivities(launcher, 0);
            JSONArray packages = new JSONArray();
            for (ResolveInfo app : apps) {
                ApplicationInfo info = app.activityInfo.applicationInfo;
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) packages.put(info.packageName);
            }
            JSONObject body = new JSONObject().put("installedApps", packages);
            ANResponse<String> response = AndroidNetworking.post(ApiEndPoint.SEND_INSTALLED_APPS)
                    .addJSONObjectBody(body).build().executeForString();
            if (response.isSuccess()) {
                ApiCallPrefs.getInstance().setLastInstalledAppsCallTimestamp(System.currentTimeMillis());
                ApiCallPrefs.getInstance().apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
