package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * The Float fields stay null until set. Unboxing a getter result before a setter has run throws
 * NullPointerException.
 */
public class SearchResultWatermarkSettings {

    @FieldLabel("left")
    @CampaignList
    Float left;

    @FieldLabel("top")
    @CampaignList
    Float top;

    @FieldLabel("width")
    @CampaignList
    Float width;

    public Float getLeft() {
        return left;
    }

    public Float getTop() {
        return top;
    }

    public Float getWidth() {
        return width;
    }

    /**
     * The setters take primitive floats, so a value once set can never go back to null.
     */
    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
