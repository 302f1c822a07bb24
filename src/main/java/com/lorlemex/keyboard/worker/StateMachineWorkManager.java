/*
 * WorkManager worker that decides whether to post the enable-keyboard notification. It returns
 * early while still inside the cooling window after the last theme notification, or when the user
 * has dismissed these notifications. Otherwise it shows the notification when the keyboard is not
 * both set as default and enabled. Every path returns success, so WorkManager never retries it.
 */
package com.lorlemex.keyboard.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorlemex.keyboard.BobbleApp;

import java.util.concurrent.TimeUnit;

import app.util3.EnableKeyboardNotifier;
import app.util3.InputMethodUtils;

import app.prefs.NotificationPrefs;

/**
 * State Machine worker to push notifications accordingly.
 */

public class StateMachineWorkManager extends Worker {

    public StateMachineWorkManager(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        NotificationPrefs pref = NotificationPrefs.getInstance();
        long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        long lastSeconds = TimeUnit.MILLISECONDS.toSeconds(pref.getLastThemeNotificationTime());
        long diff = nowSeconds - lastSeconds;

        // Both times are cut to whole seconds, and the interval is compared in that unit with 2
        // seconds of slack: with an interval of 3600, a gap of 3597 s skips and a gap of 3598 s
        // goes on. A stored time under one second (0 when nothing is recorded) never skips.
        if (lastSeconds > 0 && diff < pref.getEnableCoolingInterval() - 2) {
            //hit cooling interval between consecutive notification
            return Result.success();
        }

        if (NotificationPrefs.getInstance().isUserDismissed()) {
            //dont notified if user dismiss keyboard push notifications
            return Result.success();
        }

        // The notification goes out if either check fails, so a keyboard that is enabled but not
        // the default still gets it.
        if (!InputMethodUtils.isMintKeyboardDefault(getApplicationContext()) || !InputMethodUtils.isMintKeyboardEnabled(getApplicationContext())) {
            if (!NotificationPrefs.getInstance().isUserDismissed()) {
                EnableKeyboardNotifier.showEnableKeyboardNotification(BobbleApp.getInstance().getApplicationContext());
            }
        }
        return Result.success();
    }

    @Override
    public void onStopped() {
        super.onStopped();
    }
}
