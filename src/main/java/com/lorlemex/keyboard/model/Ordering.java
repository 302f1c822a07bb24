package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

import java.util.List;

/**
 * Holds two ordered lists, one for the typing state and one for the non-typing state. Either may
 * be null if never set.
 */
public class Ordering {

    @a_2
    @c_2("nonTypingState")
    private List<NonTypingState> nonTypingState;

    @a_2
    @c_2("typingState")
    private List<TypingState> typingState;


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
