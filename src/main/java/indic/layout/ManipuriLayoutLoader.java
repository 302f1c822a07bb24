package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Manipuri layouts; one instance is shared.
 */
public final class ManipuriLayoutLoader extends VarnmalaLayoutLoader {
    private static ManipuriLayoutLoader sInstance;

    public static synchronized ManipuriLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ManipuriLayoutLoader();
        }
        return sInstance;
    }
}
