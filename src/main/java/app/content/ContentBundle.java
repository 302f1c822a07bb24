package app.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lorlemex.keyboard.model.BunnyIconURLs;

/**
 * Keys come from the SerializedName values. Unset references stay null, so getIconUrls and
 * getDestinations may return null.
 */
public class ContentBundle {
    @Expose
    @SerializedName("id")
    private long id;
    @Expose
    @SerializedName("iconURLs")
    private BunnyIconURLs iconUrls;
    @Expose
    @SerializedName("destinations")
    private ContentDestination[] destinations;

    public BunnyIconURLs getIconUrls() {
        return iconUrls;
    }

    public ContentDestination[] getDestinations() {
        return destinations;
    }
}
