package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Tamil layouts; one instance is shared.
 */
public final class TamilLayoutLoader extends VarnmalaLayoutLoader {
    private static TamilLayoutLoader sInstance;

    public static synchronized TamilLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TamilLayoutLoader();
        }
        return sInstance;
    }
}
