/*
 * Gson-mapped entry of the packages list in TextFieldSettings, grouping a list of names with a
 * Color and left and right offsets; it only holds parsed values.
 */
package com.lorlemex.keyboard.model.smartComposeSettings;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Package {

    @Expose
    @SerializedName("color")
    private Color color;

    /**
     * Boxed Double, so an absent offset stays null instead of 0.0, and unboxing it unchecked
     * throws NullPointerException.
     */
    @Expose
    @SerializedName("leftOffset")
    private Double leftOffset;

    /**
     * An absent names key leaves this null, not an empty list, so callers must check before
     * iterating.
     */
    @Expose
    @SerializedName("names")
    private List<String> names = null;

    @Expose
    @SerializedName("rightOffset")
    private Double rightOffset;

    public Color getColor() {
        return this.color;
    }

    public Double getLeftOffset() {
        return this.leftOffset;
    }

    public List<String> getNames() {
        return this.names;
    }

    public Double getRightOffset() {
        return this.rightOffset;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLeftOffset(Double leftOffset) {
        this.leftOffset = leftOffset;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    public void setRightOffset(Double rightOffset) {
        this.rightOffset = rightOffset;
    }
}
