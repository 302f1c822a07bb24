package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

/**
 * Integer rather than int, so an unset duration is null, not 0.
 */
public class AnimationSettings {

    @c_2("durationMs")
    @a_2
    private Integer durationMs;

    public Integer getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(Integer durationMs) {
        this.durationMs = durationMs;
    }
}
