package com.lorlemex.keyboard.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.SystemJobs;
import com.lorlemex.keyboard.services.NotificationBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * A tapped "webview" notification opens the in-app browser on the notification's page, and links
 * tapped on that page open in the same browser rather than leaving the app.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class, shadows = SystemJobs.class)
public class MintBrowserActivityTest {

    @Test
    public void notificationPageOpensAndLinksStayInside() throws Exception {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        // The notification's tap: its broadcast goes to the app's receiver, and the system runs
        // the work the receiver queued.
        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).putExtra("action", "webview")
                .putExtra("web_url", "https://offers.example/diwali"));
        ShadowLooper.idleMainLooper();
        SystemJobs.runQueued();
        Intent open = shadowOf(app).getNextStartedActivity();

        MintBrowserActivity browser = Robolectric.buildActivity(MintBrowserActivity.class, open).setup().get();
        WebView page = browser.findViewById(R.id.mintWebview);
        assertEquals("https://offers.example/diwali", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://offers.example/diwali/terms"));
        assertEquals("https://offers.example/diwali/terms", shadowOf(page).getLastLoadedUrl());
    }
}
