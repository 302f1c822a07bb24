package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Sinhala layouts; one instance is shared.
 */
public final class SinhalaLayoutLoader extends VarnmalaLayoutLoader {
    private static SinhalaLayoutLoader sInstance;

    public static synchronized SinhalaLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SinhalaLayoutLoader();
        }
        return sInstance;
    }
}
