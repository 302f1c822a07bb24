package com.lorlemex.keyboard;

import org.robolectric.Shadows;

/**
 * BobbleApp on the host, a device without Play services: the advertising-id service can't be
 * bound. It is declared so before BobbleApp starts, because BobbleApp's ad set-up binds it on a
 * background thread that may run before a test's first line. The host also leaves the app's
 * process name unset when the manifest's application holds meta-data; a device always sets it, and
 * WorkManager runs no work in what it then takes for a secondary process.
 */
public class HostBobbleApp extends BobbleApp {

    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        getApplicationInfo().processName = getPackageName();
        super.onCreate();
    }
}
