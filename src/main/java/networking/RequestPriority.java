package networking;

/**
 * Order in which queued requests are served; IMMEDIATE goes first.
 */
public enum RequestPriority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
