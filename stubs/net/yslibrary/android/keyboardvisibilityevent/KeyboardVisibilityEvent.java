// Stand-in for yslibrary's KeyboardVisibilityEvent (not served by the registry): watches an
// activity's layout and reports the soft keyboard as open while the visible part of the window is
// shorter than 85% of its root view.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardVisibilityEvent {

    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    private KeyboardVisibilityEvent() {
    }

    /** Listens for the activity's lifetime. */
    public static void setEventListener(Activity activity, KeyboardVisibilityEventListener listener) {
        registerEventListener(activity, listener);
    }

    public static Unregistrar registerEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect rect = new Rect();
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(rect);
                int height = root.getRootView().getHeight();
                boolean isOpen = height - rect.height() > height * KEYBOARD_MIN_HEIGHT_RATIO;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return () -> root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
