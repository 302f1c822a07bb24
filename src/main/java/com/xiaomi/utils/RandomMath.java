/*
 * Two numeric helpers: a uniformly random double between origin and bound, and clamping an int
 * into [min, max].
 */
package com.xiaomi.utils;

import java.util.Random;

public final class RandomMath {

    public static double randomDouble(double origin, double bound) {
        return origin + new Random().nextDouble() * (bound - origin);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }
}
