package com.quadarix.smart_suggestions.presentation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lorlemex.keyboard.BackgroundWork;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A tapped smart suggestion with a tracking link: the loader screen follows the link's redirect on
 * a local server standing in for the tracker, closes, and opens the page the redirect names; when
 * the tracker cannot be reached it opens the link itself.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class DynamicLoaderActivityTest {

    @Before
    public void deviceWithoutPlayServices() {
        BobbleAppTestRunner.withoutPlayServices();
    }

    @Test
    public void followsTrackingRedirectAndOpensItsTarget() throws Exception {
        HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tracker.createContext("/click", exchange -> {
            exchange.getResponseHeaders().add("Location", "https://shop.example/item/42");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        tracker.start();
        try {
            String link = "http://127.0.0.1:" + tracker.getAddress().getPort() + "/click?id=42";
            assertEquals("https://shop.example/item/42", openedAfterLoading(link).getDataString());
        } finally {
            tracker.stop(0);
        }
    }

    @Test
    public void unreachableTrackerOpensTheLinkItself() throws Exception {
        HttpServer stopped = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String link = "http://127.0.0.1:" + stopped.getAddress().getPort() + "/click?id=42";
        stopped.stop(0);

        assertEquals(link, openedAfterLoading(link).getDataString());
    }

    private static Intent openedAfterLoading(String link) throws InterruptedException {
        Bundle suggestion = new Bundle();
        suggestion.putString("url_with_macros", link);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DynamicLoaderActivity.class).putExtra("dynamic_loader", suggestion);
        ActivityController<DynamicLoaderActivity> loader = Robolectric.buildActivity(DynamicLoaderActivity.class, intent).setup();

        BackgroundWork.await(loader.get()::isFinishing);
        loader.pause().stop().destroy();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened;
    }
}
