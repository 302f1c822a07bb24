package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Devanagari layouts; one instance is shared.
 */
public final class DevanagariLayoutLoader extends VarnmalaLayoutLoader {
    private static DevanagariLayoutLoader sInstance;

    public static synchronized DevanagariLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DevanagariLayoutLoader();
        }
        return sInstance;
    }
}
