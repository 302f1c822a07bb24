package app.content;

import ae.a_2;
import ae.c_2;

/**
 * Neither field is initialized here. Both stay null unless filled from the "default" and "custom"
 * keys.
 */
public class ContentCatalog {
    @a_2
    @c_2("default")
    private ContentBundle defaultItem;
    @a_2
    @c_2("custom")
    private ContentCampaign[] customItems;

    public ContentCampaign[] getCustomItems() {
        return customItems;
    }

    public ContentBundle getDefaultItem() {
        return defaultItem;
    }
}
