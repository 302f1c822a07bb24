package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.custom.webSearch.WebSearchView;
import com.lorlemex.keyboard.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * A push message from the app's server becomes a notification on the channel its priority names,
 * a channel the app has created, and its tap opens the app at the message's deep link; a web
 * page's link, tapped while no keyboard is up, opens the page in the app.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class BobbleFcmListenerServiceTest {

    @Test
    public void pushMessageIsShownAsNotification() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        BobbleFcmListenerService service = Robolectric.buildService(BobbleFcmListenerService.class).create().get();

        service.onMessageReceived(message("clipboard"));
        BackgroundWork.await(() -> notifications.size() > 0);
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("New themes are here", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try the festival theme", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.lorlemex.keyboard.MEDIUM", shown.getChannelId());
        assertNotNull(manager.getNotificationChannel(shown.getChannelId()));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("clipboard", tap.getStringExtra("notification_deeplink"));
    }

    @Test
    public void webPagePushTappedWithTheKeyboardDownOpensThePage() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Robolectric.buildService(BobbleFcmListenerService.class).create().get()
                .onMessageReceived(message("redirection/webView?destinationUrl=https://example.com/offers"));
        BackgroundWork.await(() -> notifications.size() > 0);

        Intent tap = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
        Robolectric.buildActivity(SplashActivity.class, tap).create();

        Intent[] page = new Intent[1];
        BackgroundWork.await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && page[0] == null; next = shadowOf(app).getNextStartedActivity()) {
                page[0] = next.getComponent() != null && WebSearchView.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return page[0] != null;
        });
        assertEquals("https://example.com/offers", page[0].getStringExtra("contextual_prompt_web_view_url"));
    }

    private static RemoteMessage message(String deeplink) {
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("layoutType", "standard");
        message.putString("priority", "1");
        message.putString("contentTitle", "New themes are here");
        message.putString("contentText", "Try the festival theme");
        message.putString("action", "{\"deeplink\":\"" + deeplink + "\"}");
        return new RemoteMessage(message);
    }
}
