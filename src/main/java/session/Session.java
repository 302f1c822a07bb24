package session;

import android.view.View;

/**
 * One window the app shows, recorded by its root view.
 */
public final class Session {
    private final View view;

    public Session(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
