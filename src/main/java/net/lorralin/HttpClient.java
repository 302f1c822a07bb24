package net.lorralin;

/**
 * HttpClient defines the interface which can provide available {@link RequestExecutor}.
 *
 * @see HttpClient
 * @see RequestExecutor
 * @see ConnectionConfig
 */
public abstract class HttpClient {

    /**
     * Creates an executor with the default config; no request is sent here.
     */
    public RequestExecutor execute() {
        return createExecutor(new ConnectionConfig.Builder().build());
    }

    /**
     * Create the executor.
     *
     * @param config the config, which defines the basic infos of http connection.
     * @return the new request executor
     * @see ConnectionConfig
     * @see RequestExecutor
     */
    public abstract RequestExecutor createExecutor(ConnectionConfig config);

}
