package app.events;

import com.google.gson.Gson;

/**
 * One analytics event as it is queued and sent: its type and name, the screens it moved between,
 * the package it came from, when it happened and its optional value and JSON data. Events are
 * stored as JSON until they are sent.
 */
public class LogEvent {

    private String eventType;
    private String eventName;
    private String currentScreen;
    private String nextScreen;
    private String packageName;
    private Long timestamp;
    private String anonymousId;
    private String eventValue;
    private String eventData;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(String currentScreen) {
        this.currentScreen = currentScreen;
    }

    public String getNextScreen() {
        return nextScreen;
    }

    public void setNextScreen(String nextScreen) {
        this.nextScreen = nextScreen;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public void setAnonymousId(String anonymousId) {
        this.anonymousId = anonymousId;
    }

    public String getEventValue() {
        return eventValue;
    }

    public void setEventValue(String eventValue) {
        this.eventValue = eventValue;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public String serialize() {
        return toJson();
    }
}
