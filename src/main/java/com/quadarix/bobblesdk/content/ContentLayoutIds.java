/*
 * Holds one int constant whose value matches BigmojiIntIds.layoutId.
 */
package com.quadarix.bobblesdk.content;

public final class ContentLayoutIds {
    public static final int layoutId = 2130903052;
}
