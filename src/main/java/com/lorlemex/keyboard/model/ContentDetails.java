package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Counts and a page limit as primitive ints, so an unset value reads as 0.
 */
public class ContentDetails {
    @c_2("defaultPageLimit")
    @a_2
    private int defaultPageLimit;
    @c_2("numGifs")
    @a_2
    private int numGifs;
    @c_2("numStickers")
    @a_2
    private int numStickers;
    @c_2("numBigmojis")
    @a_2
    private int numBigmojis;
    @c_2("numContents")
    @a_2
    private int numContents;

    /**
     * No range check here; 0 or negative values are stored as given, so callers paging by this
     * limit must handle 0.
     */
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
