package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.SystemJobs;
import com.lorlemex.keyboard.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tapped notification's broadcast reaches the app's receiver, which queues it as work for
 * NotificationServices; the system runs the work, which opens the target that the notification's
 * action names and clears the shown notification.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = SystemJobs.class)
public class NotificationServicesTest {

    @Test
    public void themesActionOpensThemeLandingAndClearsNotification() throws Exception {
        NotificationManager notifications = tap(new Intent().putExtra("action", "themes")
                .putExtra("landing", "themes").putExtra("themeId", 7L));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("themes", opened.getStringExtra("landing"));
        assertEquals(7L, opened.getLongExtra("themeId", 0L));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The branches that open a link return before the clearing: the notification stays. */
    @Test
    public void updateActionOpensGivenLinkAndKeepsNotification() throws Exception {
        NotificationManager notifications = tap(new Intent().putExtra("action", "update")
                .putExtra("app_url", "https://store.example/app"));

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/app", opened.getDataString());
        assertEquals(1, shadowOf(notifications).size());
    }

    /**
     * The app's notification is shown and the user taps it: its broadcast, with the action's
     * extras, goes to the app's receiver, and the system runs the work the receiver queued.
     */
    private static NotificationManager tap(Intent broadcast) throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(8888, new Notification());
        app.sendBroadcast(broadcast.setClass(app, NotificationBroadcastReceiver.class));
        ShadowLooper.idleMainLooper();
        SystemJobs.runQueued();
        return notifications;
    }
}
