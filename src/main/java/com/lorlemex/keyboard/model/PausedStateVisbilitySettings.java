package com.lorlemex.keyboard.model;

import ae.a_2;
import ae.c_2;

public class PausedStateVisbilitySettings {

    /**
     * Both are primitives, so unset values read as 0 rather than null. maxTime is a long and
     * maxConsecutiveSessions an int.
     */
    @a_2
    @c_2("maxConsecutiveSessions")
    private int maxConsecutiveSessions;

    @a_2
    @c_2("maxTime")
    private long maxTime;

    public int getMaxConsecutiveSessions() {
        return maxConsecutiveSessions;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxConsecutiveSessions(int maxConsecutiveSessions) {
        this.maxConsecutiveSessions = maxConsecutiveSessions;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

}
