package json;

import android.content.Context;

/**
 * Holds the application context that JSON reading needs, set once at start.
 */
public class JsonHelper {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }
}
