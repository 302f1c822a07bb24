package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A tapped notification's broadcast is queued as work for NotificationServices, which opens the
 * target that the notification's action names and clears the shown notification.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class NotificationServicesTest {

    @Test
    public void receiverQueuesNotificationWork() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        new NotificationBroadcastReceiver().onReceive(app, new Intent().putExtra("action", "themes"));

        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1002);
        assertNotNull(job);
        assertEquals(NotificationServices.class.getName(), job.getService().getClassName());
    }

    @Test
    public void themesActionOpensThemeLandingAndClearsNotification() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(8888, new Notification());
        NotificationServices service = Robolectric.buildService(NotificationServices.class).create().get();

        service.onHandleWork(new Intent().putExtra("action", "themes")
                .putExtra("landing", "themes").putExtra("themeId", 7L));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("themes", opened.getStringExtra("landing"));
        assertEquals(7L, opened.getLongExtra("themeId", 0L));
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The branches that open a link return before the clearing: the notification stays. */
    @Test
    public void updateActionOpensGivenLinkAndKeepsNotification() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(8888, new Notification());
        NotificationServices service = Robolectric.buildService(NotificationServices.class).create().get();

        service.onHandleWork(new Intent().putExtra("action", "update")
                .putExtra("app_url", "https://store.example/app"));

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://store.example/app", opened.getDataString());
        assertEquals(1, shadowOf(notifications).size());
    }
}
