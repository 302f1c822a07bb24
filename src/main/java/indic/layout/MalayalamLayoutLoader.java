package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Malayalam layouts; one instance is shared.
 */
public final class MalayalamLayoutLoader extends VarnmalaLayoutLoader {
    private static MalayalamLayoutLoader sInstance;

    public static synchronized MalayalamLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MalayalamLayoutLoader();
        }
        return sInstance;
    }
}
