package com.lorlemex.keyboard.custom.webSearch;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The browser's share action: the shared page's address becomes the share URL of the open search
 * and the search screen is asked to show the app chooser; a second share within 1.2 s is dropped.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ShareBroadCastReceiverTest {

    @Test
    public void sharedPageBecomesShareUrlOncePerThrottle() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        List<Object> events = new ArrayList<>();
        BobbleApp.getInstance().getAppComponent().toObservable().subscribe(events::add);
        IntentData data = new IntentData();
        data.setGeneralField(false);
        IntentDataStorage.INSTANCE.setIntentData(data);
        // The host clock starts inside the first 1.2 s window, which a device has long left.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        ShareBroadCastReceiver receiver = new ShareBroadCastReceiver();
        receiver.onReceive(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/item/1")));
        receiver.onReceive(app, new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/item/2")));

        assertEquals("https://shop.example/item/1", data.getShareUrl());
        assertEquals(1, events.stream().filter("openIntentChooser"::equals).count());
    }
}
