/*
 * Bridges a deferred analytics connector to a listener and an event logger that callers can obtain
 * before the connector exists. Until the deferred value arrives, listeners added through
 * createListener are recorded in pendingListeners, and events go to the initial logger. When it
 * arrives, onAnalyticsAvailable registers a CrashlyticsAnalyticsListener, replays the recorded
 * listeners into a new sc.d_2 and swaps both volatile fields. The lambdas from createEventLogger
 * and createListener read the fields on each call, so handles taken early follow the swap.
 */
package app.analytics2;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sc.f_2;

import tc.b_2;
import tc.c_2;

public class AnalyticsConnectorBridge {
    private final od.a_2<oc.a_2> analyticsDeferred;
    private volatile b_2 listener;
    /**
     * Holds the listeners added while the listener field is still a c_2; they are read under the
     * lock when the connector arrives.
     */
    private final List<tc.a_2> pendingListeners;
    private volatile sc.a_2 eventLogger;

    public AnalyticsConnectorBridge(final od.a_2<oc.a_2> analyticsDeferred) {
        this(analyticsDeferred, new c_2(), new f_2());
    }

    /**
     * The check and the add share a lock with the swap in onAnalyticsAvailable. A listener added
     * before the swap is queued and then replayed; one added after it goes straight to the new
     * listener. Either way it is also handed to the current listener at once.
     */
    private void addListener(final tc.a_2 analyticsListener) {
        synchronized (this) {
            if (listener instanceof c_2) {
                pendingListeners.add(analyticsListener);
            }
            listener.a(analyticsListener);
        }
    }

    /**
     * Runs in the deferred callback. Registration is tried first, and the new listener and logger
     * are swapped in only if it succeeds. Otherwise the initial fields stay in place and a warning
     * is logged.
     */
    private void onAnalyticsAvailable(final od.b_2 analyticsConnectorDeferredValue) {
        rc.f_2.f().b("AnalyticsConnector now available.");
        final oc.a_2 analyticsConnector = (oc.a_2) analyticsConnectorDeferredValue.get();
        final sc.e_2 listener = new sc.e_2(analyticsConnector);
        final CrashlyticsAnalyticsListener analyticsListener = new CrashlyticsAnalyticsListener();
        if (registerAnalyticsListener(analyticsConnector, analyticsListener) != null) {
            rc.f_2.f().b("Registered Firebase Analytics listener.");
            final sc.d_2 eventLogger = new sc.d_2();
            final sc.c_2 eventLogger2 = new sc.c_2(listener, 500, TimeUnit.MILLISECONDS);
            synchronized (this) {
                for (final tc.a_2 pendingListener : pendingListeners) {
                    eventLogger.a(pendingListener);
                }
                analyticsListener.setCrashDelegate(eventLogger);
                analyticsListener.setClxDelegate(eventLogger2);
                this.listener = eventLogger;
                this.eventLogger = eventLogger2;
            }
        } else {
            rc.f_2.f().k("Could not register Firebase Analytics listener; a listener is already registered.");
        }
    }

    /**
     * Tries origin "clx" first and falls back to "crash". Returns null only when both calls return
     * null, which the caller reports as a listener already being registered.
     */
    private static oc.a_2.a_3 registerAnalyticsListener(final oc.a_2 analyticsConnector, final CrashlyticsAnalyticsListener crashlyticsAnalyticsListener) {
        var registration = analyticsConnector.c("clx", crashlyticsAnalyticsListener);
        if (registration != null) return registration;
        rc.f_2.f().b("Could not register AnalyticsConnectorListener with Crashlytics origin.");
        registration = analyticsConnector.c("crash", crashlyticsAnalyticsListener);
        if (registration != null) {
            rc.f_2.f().k("A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.");
        }

        return registration;
    }

    public AnalyticsConnectorBridge(final od.a_2<oc.a_2> analyticsDeferred, final b_2 listener, final sc.a_2 eventLogger) {
        this.analyticsDeferred = analyticsDeferred;
        this.listener = listener;
        pendingListeners = new ArrayList<tc.a_2>();
        this.eventLogger = eventLogger;
        // Subscribing last means every field is assigned before the callback can run, even if it
        // fires at once.
        this.subscribeToAnalytics();
    }

    private void subscribeToAnalytics() {
        this.analyticsDeferred.a(deferredValue -> {
            this.onAnalyticsAvailable(deferredValue);
        });
    }

    private void logEvent(final String s, final Bundle bundle) {
        this.eventLogger.a(s, bundle);
    }

    /**
     * The returned lambda reads eventLogger on every call instead of capturing it, so events
     * logged after the connector arrives reach the sc.c_2 logger.
     */
    public sc.a_2 createEventLogger() {
        return (s, bundle) -> {
            this.logEvent(s, bundle);
        };
    }

    public b_2 createListener() {
        return l -> {
            this.addListener(l);
        };
    }
}
