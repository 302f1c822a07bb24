package com.lorlemex.keyboard;

import org.robolectric.Shadows;

/**
 * BobbleApp on the host, a device without Play services: the advertising-id service can't be
 * bound. It is declared so before BobbleApp starts, because BobbleApp's ad set-up binds it on a
 * background thread that may run before a test's first line.
 */
public class HostBobbleApp extends BobbleApp {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
