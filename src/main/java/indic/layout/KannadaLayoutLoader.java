package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Kannada layouts; one instance is shared.
 */
public final class KannadaLayoutLoader extends VarnmalaLayoutLoader {
    private static KannadaLayoutLoader sInstance;

    public static synchronized KannadaLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KannadaLayoutLoader();
        }
        return sInstance;
    }
}
