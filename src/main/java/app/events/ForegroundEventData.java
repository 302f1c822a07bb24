package app.events;

import com.google.gson.Gson;

/**
 * One move of the keyboard's host app to the foreground or the background: which app, in which
 * session, when (seconds) and, for the background, how long it was in front (ms). Stored as JSON
 * until it is sent.
 */
public class ForegroundEventData {
    private String eventType;
    private long timestamp;
    private String sessionId;
    private String packageName;
    private String duration;

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
