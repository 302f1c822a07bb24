/*
 * Holds two lists, one of NonTypingState and one of TypingState items, read from the keys
 * nonTypingState and typingState.
 */
package com.lorlemex.keyboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ordering {

    @Expose
    @SerializedName("nonTypingState")
    private List<NonTypingState> nonTypingState;

    @Expose
    @SerializedName("typingState")
    private List<TypingState> typingState;


    /**
     * Both getters return the stored lists themselves, or null when a key was absent, so check
     * before iterating.
     */
    public List<NonTypingState> getNonTypingState() {
        return nonTypingState;
    }

    public List<TypingState> getTypingState() {
        return typingState;
    }

    public void setNonTypingState(List<NonTypingState> nonTypingState) {
        this.nonTypingState = nonTypingState;
    }

    public void setTypingState(List<TypingState> typingState) {
        this.typingState = typingState;
    }
}
