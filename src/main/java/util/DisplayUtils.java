package util;

import android.content.Intent;

import com.lorlemex.keyboard.BobbleApp;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    /**
     * Tells the app's own components about a device event: a broadcast with the event as its
     * action and the value as the "value" extra, limited to this package.
     */
    public static void sendDeviceEventBroadcast(String event, String value) {
        BobbleApp app = BobbleApp.getInstance();
        app.sendBroadcast(new Intent(event).setPackage(app.getPackageName()).putExtra("value", value));
    }
}
