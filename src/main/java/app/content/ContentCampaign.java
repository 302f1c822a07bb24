/*
 * Campaign record filled by Gson: an id, two session counts, an end time, icon URLs, destinations
 * and a prompt id. No constructor or setter assigns the fields, so their values come only from
 * deserialization. getDestinations returns the stored array itself, so changes to that array
 * affect this object.
 */
package app.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.model.BunnyIconURLs;

/**
 * Serialized keys come from the SerializedName values, not field names; "iconURLs" and
 * "contentUpdatePromptID" differ in case. Unset longs stay 0, and unset references stay null.
 */
public class ContentCampaign {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("sessions")
    private long sessions;
    @Expose
    @SerializedName("repeatedKeyboardSessions")
    private long repeatedKeyboardSessions;
    @Expose
    @SerializedName("endTimestamp")
    private long endTimestamp;
    @Expose
    @SerializedName("iconURLs")
    private BunnyIconURLs iconUrls;
    @Expose
    @SerializedName("destinations")
    private ContentDestination[] destinations;
    @Expose
    @SerializedName("contentUpdatePromptID")
    private long contentUpdatePromptId;

    public BunnyIconURLs getIconUrls() {
        return iconUrls;
    }

    /**
     * Stored as a long. An absent key also reads as 0, so a prompt id of 0 cannot be told apart
     * from a missing one.
     */
    public long getContentUpdatePromptId() {
        return contentUpdatePromptId;
    }

    public ContentDestination[] getDestinations() {
        return destinations;
    }

    public long getId() {
        return id;
    }

    public long getRepeatedKeyboardSessions() {
        return repeatedKeyboardSessions;
    }

    public long getSessions() {
        return sessions;
    }
}
