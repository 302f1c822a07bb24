package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Oriya (Odia) layouts; one instance is shared.
 */
public final class OriyaLayoutLoader extends VarnmalaLayoutLoader {
    private static OriyaLayoutLoader sInstance;

    public static synchronized OriyaLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OriyaLayoutLoader();
        }
        return sInstance;
    }
}
