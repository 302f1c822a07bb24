/*
 * Receives analytics messages, takes the event name and its "params" bundle, and routes each event
 * to one of two delegates that are set after registration. Routing reads "_o" from the params
 * bundle: "clx" goes to clxDelegate, and anything else, including a missing key, goes to
 * crashDelegate.
 */
package app.analytics2;

import android.os.Bundle;

import java.util.Locale;

import rc.f_2;

import sc.b_2;

class CrashlyticsAnalyticsListener implements oc.a_2.b_2 {
    private b_2 clxDelegate = null;
    private b_2 crashDelegate = null;

    private void dispatchEvent(final String s, final Bundle bundle) {
        forwardEvent("clx".equals(bundle.getString("_o")) ? this.clxDelegate : this.crashDelegate, s, bundle);
    }

    private static void forwardEvent(final b_2 delegate, final String s, final Bundle bundle) {
        if (delegate == null) return;
        delegate.x(s, bundle);
    }

    /**
     * Messages with no bundle or no name are dropped. A missing params bundle becomes an empty
     * one, which then routes to crashDelegate.
     */
    @Override
    public void a(final int i, final Bundle bundle) {
        f_2.f().i(String.format(Locale.US, "Analytics listener received message. ID: %d, Extras: %s", i, bundle));
        if (bundle == null) {
            return;
        }
        final String name = bundle.getString("name");
        if (name == null) {
            return;
        }
        Bundle bundle2;
        if ((bundle2 = bundle.getBundle("params")) == null) {
            bundle2 = new Bundle();
        }
        dispatchEvent(name, bundle2);
    }

    public void setClxDelegate(final b_2 clxDelegate) {
        this.clxDelegate = clxDelegate;
    }

    public void setCrashDelegate(final b_2 crashDelegate) {
        this.crashDelegate = crashDelegate;
    }
}
