package com.lorlemex.keyboard.model;

import json.CampaignList;
import json.FieldLabel;

/**
 * All three fields stay null until set.
 */
public class SuggestedTextStyle {


    @FieldLabel("backgroundColor")
    @CampaignList
    private TextColor backgroundColor;
    /**
     * id is a boxed Integer, so it may be null. Unboxing it needs a check.
     */
    @FieldLabel("id")
    @CampaignList
    private Integer id;
    @FieldLabel("textColor")
    @CampaignList
    private TextColor textColor;

    public TextColor getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getId() {
        return id;
    }

    public TextColor getTextColor() {
        return textColor;
    }

    public void setBackgroundColor(TextColor textColor1) {
        this.backgroundColor = textColor1;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTextColor(TextColor textColor2) {
        this.textColor = textColor2;
    }

}
