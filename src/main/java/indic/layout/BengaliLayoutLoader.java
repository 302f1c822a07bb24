package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Bengali layouts; one instance is shared.
 */
public final class BengaliLayoutLoader extends VarnmalaLayoutLoader {
    private static BengaliLayoutLoader sInstance;

    public static synchronized BengaliLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BengaliLayoutLoader();
        }
        return sInstance;
    }
}
