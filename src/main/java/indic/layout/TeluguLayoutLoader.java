package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Telugu layouts; one instance is shared.
 */
public final class TeluguLayoutLoader extends VarnmalaLayoutLoader {
    private static TeluguLayoutLoader sInstance;

    public static synchronized TeluguLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TeluguLayoutLoader();
        }
        return sInstance;
    }
}
