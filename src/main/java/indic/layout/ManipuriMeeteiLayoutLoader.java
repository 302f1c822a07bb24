package indic.layout;

import android.content.Context;

/**
 * Varnmala mode of the Manipuri (Meetei Mayek) layouts; one instance is shared.
 */
public final class ManipuriMeeteiLayoutLoader extends VarnmalaLayoutLoader {
    private static ManipuriMeeteiLayoutLoader sInstance;

    public static synchronized ManipuriMeeteiLayoutLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ManipuriMeeteiLayoutLoader();
        }
        return sInstance;
    }
}
