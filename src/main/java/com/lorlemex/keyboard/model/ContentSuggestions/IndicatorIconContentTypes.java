/*
 * Holds two flags from JSON, enableContent and enablePoptext. Because they are primitive booleans,
 * each reads as false when its key is missing or null, so absence and false look the same.
 */
package com.lorlemex.keyboard.model.ContentSuggestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IndicatorIconContentTypes {

    @Expose
    @SerializedName("enableContent")
    private boolean enableContent;
    @Expose
    @SerializedName("enablePoptext")
    private boolean enablePoptext;

    public boolean isEnableContent() {
        return enableContent;
    }

    public boolean isEnablePoptext() {
        return enablePoptext;
    }

    public void setEnableContent(boolean enableContent) {
        this.enableContent = enableContent;
    }

    public void setEnablePoptext(boolean enablePoptext) {
        this.enablePoptext = enablePoptext;
    }
}
