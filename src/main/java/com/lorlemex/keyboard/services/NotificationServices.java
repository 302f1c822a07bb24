/*
 * Turns a notification click into an app action: onHandleWork reads the "action" extra and opens
 * the matching screen, store page or browser, passing on extras such as "web_url", "landing" and
 * ids. Work arrives through enqueue, which NotificationBroadcastReceiver calls for each non-null
 * broadcast. Six branches return right after launching; the deep-link and themes branches, and any
 * unmatched or null action, go on to cancel notification 8888.
 */
package com.lorlemex.keyboard.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.JobIntentService;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;
import com.lorlemex.keyboard.login.ui.MintBrowserActivity;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import app.util3.Logger;

/**
 * A {@link JobIntentService} that handles the actions of notification clicks.
 */
public class NotificationServices extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        // Null when the extra is missing; each branch below checks for null before matching.
        String action = intent.getStringExtra("action");
        Logger.logTagged("NotificationServices", "action  = " + action);

        // String.matches needs the whole action to match the pattern; these patterns hold no regex
        // metacharacters, so each test behaves as exact equality.
        if (action != null && action.matches("update")) {
            String appPackageName = "com.lorlemex.keyboard";
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            // When present, "app_url" replaces the default store link built from the package name.
            String link = intent.getStringExtra("app_url");
            if (link != null) {
                uri = Uri.parse(link);
            }
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required to start an activity from a service context, which has no task
            // of its own.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            return;
        } else if (action != null && action.matches("rate_on_play_store")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            Intent clickIntent = new Intent(innerContext, HomeActivity.class);
            clickIntent.putExtra("open_extra_view", "open_rate_dialog");
            // CLEAR_TASK with NEW_TASK drops any existing task so HomeActivity opens as its root,
            // with the rate dialog requested through "open_extra_view".
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
            return;
        } else if (action != null && action.matches("webview")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            String url = intent.getStringExtra("web_url");
            Intent clickIntent = new Intent(innerContext, MintBrowserActivity.class);
            clickIntent.putExtra("web_url", url);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
            return;
        } else if (action != null && action.matches("open_in_browser")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            String url = intent.getStringExtra("web_url");
            // Opens the "web_url" link in whatever app handles ACTION_VIEW, unlike the "webview"
            // branch, which keeps it inside MintBrowserActivity.
            Intent clickIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            innerContext.startActivity(clickIntent);
            return;
        } else if (action != null && action.matches("app_launch")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            Intent clickIntent = new Intent(innerContext, SplashActivity.class);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
            return;
        } else if (action != null && action.matches("app_launch_from_boot_notification")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            NotificationManager m = (NotificationManager) innerContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (m != null) {
                // Removes the notification with id 1020 before the app is launched.
                m.cancel(1020);
            }
            // Asks the system to close open system dialogs, such as the notification shade, so the
            // splash screen is visible.
            Intent close_intent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            innerContext.sendBroadcast(close_intent);

            Intent clickIntent = new Intent(innerContext, SplashActivity.class);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
            return;
        } else if (action != null && action.matches("app_launch_with_deep_link")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            String type = intent.getStringExtra("landing");
            // Falls back to 0 when the notification carried no "id" extra.
            long id = intent.getLongExtra("id", 0L);
            Intent clickIntent = new Intent(innerContext, HomeActivity.class);
            clickIntent.putExtra("id", id);
            clickIntent.putExtra("landing", type);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
        } else if (action != null && action.matches("themes")) {
            Context innerContext = BobbleApp.getInstance().getApplicationContext();
            String landing = intent.getStringExtra("landing");
            Long themeId = intent.getLongExtra("themeId", 0L);
            Intent clickIntent = new Intent(innerContext, HomeActivity.class);
            clickIntent.putExtra("landing", landing);
            clickIntent.putExtra("themeId", themeId);
            clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            innerContext.startActivity(clickIntent);
        }
        // Reached only by the deep-link and themes branches or when no branch matched; failures
        // while cancelling notification 8888 are printed and swallowed.
        try {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(8888);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enqueue(Context context, Intent work) {
        // JobIntentService needs one job id per service class, so every enqueue here uses 1002;
        // the work later runs in onHandleWork off the main thread.
        enqueueWork(context, NotificationServices.class, 1002, work);
    }
}
