/*
 * Static entry point holding one AppInitializer; init hands over the application context, so
 * callers may pass any Context.
 */
package app.startup;

import android.content.Context;

public final class InitManager {

    private static AppInitializer instance = new AppInitializer();

    public static boolean isInitialized() {
        return instance.isInitialized();
    }

    public static void init(Context context) {
        instance.init(context.getApplicationContext());
    }
}
