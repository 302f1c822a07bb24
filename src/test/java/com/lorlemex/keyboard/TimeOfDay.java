package com.lorlemex.keyboard;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The local time of day that a check needs: the device is given a time zone in which it is that
 * time now.
 */
public final class TimeOfDay {

    private TimeOfDay() {
    }

    /** A time zone in which it is now the given time of day. */
    public static TimeZone zoneWhereItIsNow(int hour, int minute) {
        long dayMinutes = 24 * 60;
        long utcMinute = System.currentTimeMillis() / 60000 % dayMinutes;
        long offset = ((hour * 60 + minute - utcMinute) % dayMinutes + dayMinutes) % dayMinutes;
        if (offset > dayMinutes / 2) {
            offset -= dayMinutes;
        }
        return new SimpleTimeZone((int) offset * 60000, "here");
    }
}
