/*
 * Holds a single int constant equal to ContentLayoutIds.layoutId.
 */
package com.quadarix.bobblesdk.bigmoji;

public final class BigmojiIntIds {
    public static final int layoutId = 2130903052;
}
