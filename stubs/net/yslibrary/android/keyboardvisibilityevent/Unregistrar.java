// Stand-in for yslibrary's KeyboardVisibilityEvent (not served by the registry): removes a
// registered keyboard visibility listener.
package net.yslibrary.android.keyboardvisibilityevent;

public interface Unregistrar {
    void unregister();
}
