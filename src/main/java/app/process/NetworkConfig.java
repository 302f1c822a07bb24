package app.process;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Dns;

/**
 * Background executors of the ad SDK: general work, local (disk) work run one task at a time,
 * network calls, and event reports run one at a time in order.
 */
public final class NetworkConfig {

    public static final Executor executor = Executors.newCachedThreadPool();

    public static final Executor localExecutor = Executors.newSingleThreadExecutor();

    public static final Executor networkExecutor = Executors.newCachedThreadPool();

    public static final Executor reportExecutor = Executors.newSingleThreadExecutor();

    /** The DNS that the ad HTTP client resolves with: the system's. */
    public static final Dns dnsSettings = Dns.SYSTEM;

    private NetworkConfig() {
    }
}
