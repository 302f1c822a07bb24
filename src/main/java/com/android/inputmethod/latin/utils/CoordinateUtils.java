package com.android.inputmethod.latin.utils;

/**
 * Points kept as pairs in int arrays: x at 2i, y at 2i + 1.
 */
public final class CoordinateUtils {
    private static final int INDEX_X = 0;
    private static final int INDEX_Y = 1;
    private static final int ELEMENT_SIZE = INDEX_Y + 1;

    private CoordinateUtils() {
    }

    public static int[] newCoordinateArray(final int arraySize) {
        return new int[ELEMENT_SIZE * arraySize];
    }

    /** An array of arraySize points, each set to (defaultX, defaultY). */
    public static int[] newCoordinateArray(final int arraySize, final int defaultX, final int defaultY) {
        final int[] result = new int[ELEMENT_SIZE * arraySize];
        for (int i = 0; i < arraySize; ++i) {
            result[ELEMENT_SIZE * i + INDEX_X] = defaultX;
            result[ELEMENT_SIZE * i + INDEX_Y] = defaultY;
        }
        return result;
    }

    public static int xFromArray(final int[] coordsArray, final int index) {
        return coordsArray[ELEMENT_SIZE * index + INDEX_X];
    }

    public static int yFromArray(final int[] coordsArray, final int index) {
        return coordsArray[ELEMENT_SIZE * index + INDEX_Y];
    }
}
