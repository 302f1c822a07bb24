package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Gujarati layouts; one instance is shared.
 */
public final class GujaratiLayoutLoader extends VarnmalaLayoutLoader {
    private static GujaratiLayoutLoader sInstance;

    public static synchronized GujaratiLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GujaratiLayoutLoader();
        }
        return sInstance;
    }
}
