package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Assamese layouts; one instance is shared.
 */
public final class AssameseLayoutLoader extends VarnmalaLayoutLoader {
    private static AssameseLayoutLoader sInstance;

    public static synchronized AssameseLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AssameseLayoutLoader();
        }
        return sInstance;
    }
}
