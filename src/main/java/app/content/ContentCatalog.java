/*
 * Top-level Gson mapping with one "default" bundle and a "custom" array of campaigns. Either
 * getter returns null when its key is absent.
 */
package app.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentCatalog {
    @Expose
    @SerializedName("default")
    private ContentBundle defaultItem;
    @Expose
    @SerializedName("custom")
    private ContentCampaign[] customItems;

    public ContentCampaign[] getCustomItems() {
        return customItems;
    }

    public ContentBundle getDefaultItem() {
        return defaultItem;
    }
}
