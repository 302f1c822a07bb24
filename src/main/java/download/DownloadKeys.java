package download;

/**
 * Names of the app's background work and the keys of the data handed to it.
 */
public final class DownloadKeys {
    // A download's input: the address, and the directory it is saved in.
    public static final String URL = "url";
    public static final String url = URL;
    public static final String NAME = "directory";
    public static final String directory = NAME;

    // Unique work names and tags.
    public static final String SYNC_EVENTS_WORK = "sync_events_work";
    public static final String SYNC_TAG = "cloud_sync";
    public static final String cloudSyncWorkName = "cloud_sync_work";
    public static final String legacySyncWorkName = "legacy_cloud_sync_work";
    public static final String KB_SESSION_SYNC = "kb_session_sync";
    public static final String KEYBOARD_SESSION_EVENT = "keyboard_session_event";
    public static final String HEARTBEAT_EVENT_SYNC = "heartbeat_event_sync";

    private DownloadKeys() {
    }
}
