package app.content;

import ae.a_2;
import ae.c_2;

import com.lorlemex.keyboard.model.BunnyIconURLs;

/**
 * Keys come from the c_2 values. Unset references stay null, so getIconUrls and getDestinations
 * may return null.
 */
public class ContentBundle {
    @a_2
    @c_2("id")
    private long id;
    @a_2
    @c_2("iconURLs")
    private BunnyIconURLs iconUrls;
    @a_2
    @c_2("destinations")
    private ContentDestination[] destinations;

    public BunnyIconURLs getIconUrls() {
        return iconUrls;
    }

    public ContentDestination[] getDestinations() {
        return destinations;
    }
}
