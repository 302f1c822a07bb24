package com.lorlemex.keyboard.model.smartComposeSettings;

import ae.a_2;
import ae.c_2;

import java.util.List;

/**
 * names starts null rather than empty, and the offsets are boxed Doubles. Each of these can be
 * null and needs a check before use or unboxing.
 */
public class Package {

    @a_2
    @c_2("color")
    private Color color;

    @a_2
    @c_2("leftOffset")
    private Double leftOffset;

    @a_2
    @c_2("names")
    private List<String> names = null;

    @a_2
    @c_2("rightOffset")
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
