package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.lorlemex.keyboard.custom.ChromeTabCloserActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.util3.AppConstants;

/**
 * Sharing a page from the keyboard's browser tab into the chat: the tab's share button reaches
 * ChromeTab through ShareBroadCastReceiver, ChromeTab closes the tab, and once it is gone hands
 * the page's address to the keyboard for the text field it was opened from.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ChromeTabTest {

    @Test
    public void sharedPageGoesToTheKeyboardsTextField() throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        Intent open = new Intent(app, ChromeTab.class)
                .putExtra("COMPANION_WEB_URL", "https://shop.example/deals")
                .putExtra("source", 0)
                .putExtra("field_id", 7);
        ActivityController<ChromeTab> tab = Robolectric.buildActivity(ChromeTab.class, open).setup();
        shadowOf(app).clearNextStartedActivities();

        // The share button of the browser tab, a while after it opened.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        new ShareBroadCastReceiver().onReceive(app, new Intent().setData(Uri.parse("https://shop.example/item/42")));
        BackgroundWork.awaitWithClock(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent closer = shadowOf(app).getNextStartedActivity();
        assertEquals(ChromeTabCloserActivity.class.getName(), closer.getComponent().getClassName());
        assertEquals("https://shop.example/item/42", closer.getStringExtra("share_url"));

        tab.pause().stop().destroy();
        BackgroundWork.runPosted();
        Intent toKeyboard = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> AppConstants.openKeyboardAction.equals(sent.getAction())).findFirst().orElse(null);
        assertNotNull(toKeyboard);
        assertEquals(7, toKeyboard.getIntExtra("field_id", -1));
        assertTrue(toKeyboard.getStringExtra("search_webView_path_text"),
                toKeyboard.getStringExtra("search_webView_path_text").contains("https://shop.example/item/42"));
    }
}
