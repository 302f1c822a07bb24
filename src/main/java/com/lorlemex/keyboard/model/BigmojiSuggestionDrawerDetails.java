package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class BigmojiSuggestionDrawerDetails {


    /**
     * Boolean, not boolean, so getEnable() can return null; unboxing it directly throws
     * NullPointerException.
     */
    @c_2("enable")
    @a_2
    private Boolean enable;
    @c_2("contentDetails")
    @a_2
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
