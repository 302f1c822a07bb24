/*
 * Gson-filled destination that refers to content by id, type and pack. contentPackId is held as an
 * int, unlike the long ids. Absent numbers stay 0 and an absent type stays null.
 */
package app.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDestination {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("contentID")
    private long contentId;
    @Expose
    @SerializedName("contentType")
    private String contentType;
    @Expose
    @SerializedName("contentPackID")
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
