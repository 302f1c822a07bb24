package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Punjabi layouts; one instance is shared.
 */
public final class PunjabiLayoutLoader extends VarnmalaLayoutLoader {
    private static PunjabiLayoutLoader sInstance;

    public static synchronized PunjabiLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PunjabiLayoutLoader();
        }
        return sInstance;
    }
}
