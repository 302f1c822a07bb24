package app.content;

import ae.a_2;
import ae.c_2;

import com.lorlemex.keyboard.model.BunnyIconURLs;

/**
 * Serialized keys come from the c_2 values, not field names; "iconURLs" and
 * "contentUpdatePromptID" differ in case. Unset longs stay 0, and unset references stay null.
 */
public class ContentCampaign {
    @a_2
    @c_2("id")
    private long id;
    @a_2
    @c_2("sessions")
    private long sessions;
    @a_2
    @c_2("repeatedKeyboardSessions")
    private long repeatedKeyboardSessions;
    @a_2
    @c_2("endTimestamp")
    private long endTimestamp;
    @a_2
    @c_2("iconURLs")
    private BunnyIconURLs iconUrls;
    @a_2
    @c_2("destinations")
    private ContentDestination[] destinations;
    @a_2
    @c_2("contentUpdatePromptID")
    private long contentUpdatePromptId;

    public BunnyIconURLs getIconUrls() {
        return iconUrls;
    }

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
