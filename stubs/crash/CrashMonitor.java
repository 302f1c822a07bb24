// Stand-in for the ad SDK's crash monitor (Xiaomi's global ads SDK is not served; ad services are not
// rebuilt): keeps the settings it is given and starts nothing, so no crash is reported anywhere.
package crash;

import android.content.Context;

import java.util.List;

public final class CrashMonitor {

    private static final CrashMonitor INSTANCE = new CrashMonitor();

    private List<String> packages;
    private boolean debug;

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    public CrashMonitor setPackages(List<String> packages) {
        this.packages = packages;
        return this;
    }

    public CrashMonitor setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Monitors nothing: the stand-in has no crash service to report to. */
    public void start(Context context, String module) {
    }
}
