/*
 * Carries four integers, phaseCount, totalDuration, maxWidth and minWidth. The constructor sets
 * them together and the setters change them one at a time. The class has no Gson annotations and
 * no no-argument constructor.
 */
package com.lorlemex.keyboard.model;

public class StickerEmojiPrefUpdate {
    int phaseCount;
    int totalDuration;
    int maxWidth;
    int minWidth;

    /**
     * Takes its arguments in the order phaseCount, totalDuration, maxWidth, minWidth. Swapping two
     * int arguments still compiles but stores the values in the wrong fields.
     */
    public StickerEmojiPrefUpdate(int phaseCount, int totalDuration, int maxWidth, int minWidth) {
        this.phaseCount = phaseCount;
        this.totalDuration = totalDuration;
        this.maxWidth = maxWidth;
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getPhaseCount() {
        return phaseCount;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setPhaseCount(int phaseCount) {
        this.phaseCount = phaseCount;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
