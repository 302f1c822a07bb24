package com.lorlemex.keyboard.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lorlemex.keyboard.BobbleApp;
import com.lorlemex.keyboard.BobbleAppTestRunner;
import com.lorlemex.keyboard.HostBobbleApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A connectivity change, as the system broadcasts it, reaches the receiver the manifest declares,
 * which tells the app's subscribers that the network is back, only when it is.
 */
@RunWith(BobbleAppTestRunner.class)
@Config(application = HostBobbleApp.class)
public class ConnectivityReceiverTest {

    @Test
    public void reportsNetworkOnlyWhenConnected() {
        BobbleAppTestRunner.withoutPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        List<Object> events = new ArrayList<>();
        BobbleApp.getInstance().getAppComponent().toObservable().subscribe(events::add);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.stream().filter("connectivityReceiver"::equals).count());
    }
}
