package net.lorralin;

import android.net.Network;

/**
 * Configuration for {@link RequestExecutor}.
 *
 * @see RequestExecutor
 */
@SuppressWarnings("unused")
public class ConnectionConfig {

    /**
     * Default connect timeout, the value is 10000 in ms
     */
    private static volatile long defaultConnectTimeout = 10000;

    /**
     * Default read timeout, the value is 5000 in ms
     */
    private static volatile long defaultReadTimeout = 5000;

    public final Network network;
    public final int maxRetries;
    public final long connectTimeout;
    public final long readTimeout;
    public final long writeTimeout;
    public final long callTimeout;

    /**
     * Timeouts ignore the builder. Connect and read use the static defaults, and write and call
     * are fixed at 15000 ms.
     */
    private ConnectionConfig(Builder builder) {
        this.network = builder.network;
        this.maxRetries = builder.maxRetries;
        this.connectTimeout = defaultConnectTimeout;
        this.readTimeout = defaultReadTimeout;
        this.writeTimeout = 15000;
        this.callTimeout = 15000;
    }

    /**
     * Builder for {@link ConnectionConfig}
     *
     * @see Builder
     */
    public static class Builder {

        Network network;
        /**
         * Unless set from within the package, every build gives a null network and a maxRetries of
         * -1.
         */
        int maxRetries = -1;

        public ConnectionConfig build() {
            return new ConnectionConfig(this);
        }

    }
}
