// Stand-in for yslibrary's KeyboardVisibilityEvent (not served by the registry): told when the
// soft keyboard opens or closes over an activity.
package net.yslibrary.android.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
