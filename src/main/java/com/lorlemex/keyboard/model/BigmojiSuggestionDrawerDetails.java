/*
 * Pairs a boxed enable flag with a ContentDetails object, both filled by Gson from JSON.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BigmojiSuggestionDrawerDetails {


    /**
     * Boxed, so it is null when the key is absent and unboxing it directly would throw.
     */
    @SerializedName("enable")
    @Expose
    private Boolean enable;
    @SerializedName("contentDetails")
    @Expose
    ContentDetails contentDetails;

    public ContentDetails getContentDetails() {
        return contentDetails;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setContentDetails(ContentDetails contentDetails) {
        this.contentDetails = contentDetails;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
