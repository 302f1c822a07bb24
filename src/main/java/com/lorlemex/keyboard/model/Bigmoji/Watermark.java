package com.lorlemex.keyboard.model.Bigmoji;

import ae.a_2;
import ae.c_2;

import java.util.List;

/**
 * Both lists stay null until set, and the getters hand back the stored list itself, not a copy.
 */
public class Watermark {

    @a_2
    @c_2("emojis")
    private List<String> emojis = null;
    @a_2
    @c_2("placements")
    private List<Placement> placements = null;

    public List<String> getEmojis() {
        return emojis;
    }

    public List<Placement> getPlacements() {
        return placements;
    }

    public void setEmojis(List<String> emojis) {
        this.emojis = emojis;
    }

    public void setPlacements(List<Placement> placements) {
        this.placements = placements;
    }
}
