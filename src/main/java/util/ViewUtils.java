package util;

import android.view.View;

/**
 * View state read by the view walkers.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * True when the view and all its ancestors are VISIBLE and it is attached to a window.
     */
    public static boolean isVisible(View view) {
        return view.isShown();
    }

    /**
     * The view's depth: its elevation plus its translation on z.
     */
    public static float getZ(View view) {
        return view.getZ();
    }
}
