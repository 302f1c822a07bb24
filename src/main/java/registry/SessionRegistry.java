package registry;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import session.Session;

/**
 * The windows this process shows, read from the framework's window list (WindowManagerGlobal),
 * in the order they were added.
 */
public final class SessionRegistry {
    private static SessionRegistry instance;

    private final Object windowManagerGlobal;
    private final Field viewsField;

    private SessionRegistry(Object windowManagerGlobal, Field viewsField) {
        this.windowManagerGlobal = windowManagerGlobal;
        this.viewsField = viewsField;
    }

    /**
     * Null when the framework's window list can't be reached.
     */
    public static synchronized SessionRegistry getInstance() {
        if (instance == null) {
            try {
                Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
                Method getInstance = globalClass.getMethod("getInstance");
                Field views = globalClass.getDeclaredField("mViews");
                views.setAccessible(true);
                instance = new SessionRegistry(getInstance.invoke(null), views);
            } catch (Exception e) {
                return null;
            }
        }
        return instance;
    }

    public Collection<Session> getSessions() {
        List<Session> sessions = new ArrayList<Session>();
        try {
            Object views = viewsField.get(windowManagerGlobal);
            if (views instanceof List) {
                // The framework changes this list on the main thread; a copy is read.
                for (Object view : new ArrayList<Object>((List<?>) views)) {
                    if (view instanceof View) {
                        sessions.add(new Session((View) view));
                    }
                }
            }
        } catch (Exception ignored) {
            // An unreadable list gives no windows.
        }
        return sessions;
    }
}
