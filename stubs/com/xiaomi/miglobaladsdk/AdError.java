// Stand-in for the ad SDK's AdError (Xiaomi's global ads SDK is not served): an error code with a
// message, as the network helpers hand it to their callbacks.
package com.xiaomi.miglobaladsdk;

public class AdError {
    public static final AdError NETWORK_URL_ERROR = new AdError(1, "network url error");
    public static final AdError NETWORK_RESPONSE_ERROR = new AdError(2, "network response error");
    public static final AdError NETWORK_TIMEOUT_ERROR = new AdError(3, "network timeout");
    public static final AdError NETWORK_ENCODING_ERROR = new AdError(4, "network encoding error");
    public static final AdError NETWORK_PROTOCOL_ERROR = new AdError(5, "network protocol error");
    public static final AdError NETWORK_REDIRECT_ERROR = new AdError(6, "network redirect error");
    public static final AdError NETWORK_OTHER_ERROR = new AdError(7, "network error");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The same error with another message. */
    public AdError withMessage(String message) {
        return new AdError(code, message);
    }
}
