package app.gif;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class used by gson to parse JSON data.
 */
public class ThemePackJson {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * The JSON key is "bannerImageURL", which differs in case from the field name.
     */
    @Expose
    @SerializedName("bannerImageURL")
    private String bannerImageUrl;
}
