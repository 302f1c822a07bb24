package app.gif;

import app.json.Expose;
import app.json.FieldLabel;

/**
 * Model class used by gson to parse JSON data.
 */
public class ThemePackJson {
    @Expose
    @FieldLabel("id")
    private Integer id;

    @Expose
    @FieldLabel("name")
    private String name;

    /**
     * The JSON key is "bannerImageURL", which differs in case from the field name.
     */
    @Expose
    @FieldLabel("bannerImageURL")
    private String bannerImageUrl;
}
