// Stand-in for the ad SDK's app-state monitor (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt): registering only keeps the context; nothing is reported to an ad service.
package monitor;

import android.content.Context;

public final class AppStateMonitor {

    private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    private Context context;

    public static AppStateMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
