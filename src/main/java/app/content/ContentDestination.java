package app.content;

import ae.a_2;
import ae.c_2;

/**
 * contentPackID is an int while the other ids are long. Unset numbers stay 0, and contentType
 * stays null.
 */
public class ContentDestination {
    @a_2
    @c_2("id")
    private long id;
    @a_2
    @c_2("contentID")
    private long contentId;
    @a_2
    @c_2("contentType")
    private String contentType;
    @a_2
    @c_2("contentPackID")
    private int contentPackId;

    public long getContentId() {
        return contentId;
    }

    public int getContentPackId() {
        return contentPackId;
    }

    public String getContentType() {
        return contentType;
    }

    public long getId() {
        return id;
    }
}
