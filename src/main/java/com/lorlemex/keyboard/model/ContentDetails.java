/*
 * Holds five integer counts and limits that Gson reads from JSON, with getters and setters that
 * only read and assign.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {
    /**
     * Primitive ints, so any key absent from the JSON leaves its value 0; nothing here validates
     * ranges, so a 0 or negative limit reaches callers as is.
     */
    @SerializedName("defaultPageLimit")
    @Expose
    private int defaultPageLimit;
    @SerializedName("numGifs")
    @Expose
    private int numGifs;
    @SerializedName("numStickers")
    @Expose
    private int numStickers;
    @SerializedName("numBigmojis")
    @Expose
    private int numBigmojis;
    /**
     * Stored separately from numGifs, numStickers and numBigmojis; it is not computed from them,
     * so a payload with 3, 4 and 5 may still give any value here.
     */
    @SerializedName("numContents")
    @Expose
    private int numContents;

    public int getDefaultPageLimit() {
        return defaultPageLimit;
    }

    public int getNumBigmojis() {
        return numBigmojis;
    }

    public int getNumContents() {
        return numContents;
    }

    public int getNumGifs() {
        return numGifs;
    }

    public int getNumStickers() {
        return numStickers;
    }

    /**
     * @param defaultPageLimit The defaultPageLimit
     */
    public void setDefaultPageLimit(int defaultPageLimit) {
        this.defaultPageLimit = defaultPageLimit;
    }

    /**
     * @param numBigmojis The numBigmojis
     */
    public void setNumBigmojis(int numBigmojis) {
        this.numBigmojis = numBigmojis;
    }

    /**
     * @param numContents The numContents
     */
    public void setNumContents(int numContents) {
        this.numContents = numContents;
    }

    /**
     * @param numGifs The numGifs
     */
    public void setNumGifs(int numGifs) {
        this.numGifs = numGifs;
    }

    /**
     * @param numStickers The numStickers
     */
    public void setNumStickers(int numStickers) {
        this.numStickers = numStickers;
    }

}
