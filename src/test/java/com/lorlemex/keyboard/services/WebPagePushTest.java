package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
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

/** A push that links to a web page, tapped while no keyboard is up, opens the page in the app. */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class WebPagePushTest {

    @Test
    public void webPagePushTappedWithTheKeyboardDownOpensThePage() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("layoutType", "standard");
        message.putString("priority", "1");
        message.putString("contentTitle", "Offers today");
        message.putString("contentText", "See what is new");
        message.putString("action", "{\"deeplink\":\"redirection/webView?destinationUrl=https://example.com/offers\"}");
        Robolectric.buildService(BobbleFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage(message));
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
}
