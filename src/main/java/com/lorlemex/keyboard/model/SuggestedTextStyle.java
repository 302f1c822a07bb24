/*
 * Pairs an id with two TextColor values, one for the background and one for the text, each holding
 * a dark and a light string.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SuggestedTextStyle {


    /**
     * Both colors use the TextColor type, so each has separate dark and light values. Either color
     * is null when its JSON object is missing.
     */
    @SerializedName("backgroundColor")
    @Expose
    private TextColor backgroundColor;
    /**
     * Boxed, so it is null rather than 0 when the key is absent.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("textColor")
    @Expose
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
