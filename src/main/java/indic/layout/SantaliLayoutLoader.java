package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Santali layouts; one instance is shared.
 */
public final class SantaliLayoutLoader extends VarnmalaLayoutLoader {
    private static SantaliLayoutLoader sInstance;

    public static synchronized SantaliLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SantaliLayoutLoader();
        }
        return sInstance;
    }
}
