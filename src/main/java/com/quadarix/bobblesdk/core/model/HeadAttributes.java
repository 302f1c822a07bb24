package com.quadarix.bobblesdk.core.model;

/**
 * What the native head renderer adds to a head: accessories and wigs, and an expression, each as
 * the JSON text that renderer reads (null when there is none).
 */
public class HeadAttributes {
    private String accessoryAndWigsArrayString;
    private String expressionString;

    public String getAccessoryAndWigsArrayString() {
        return accessoryAndWigsArrayString;
    }

    public void setAccessoryAndWigsArrayString(String accessoryAndWigsArrayString) {
        this.accessoryAndWigsArrayString = accessoryAndWigsArrayString;
    }

    public String getExpressionString() {
        return expressionString;
    }

    public void setExpressionString(String expressionString) {
        this.expressionString = expressionString;
    }
}
