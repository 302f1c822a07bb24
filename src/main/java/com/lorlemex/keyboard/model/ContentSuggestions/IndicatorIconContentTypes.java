package com.lorlemex.keyboard.model.ContentSuggestions;

import ae.a_2;
import ae.c_2;

/**
 * Both flags are primitive, so they read false when never set and can never be null.
 */
public class IndicatorIconContentTypes {

    @a_2
    @c_2("enableContent")
    private boolean enableContent;
    @a_2
    @c_2("enablePoptext")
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
