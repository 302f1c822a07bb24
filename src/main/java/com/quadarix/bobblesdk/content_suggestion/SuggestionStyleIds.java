/*
 * Holds one public int constant named resourceId, inlined into callers when compiled.
 */
package com.quadarix.bobblesdk.content_suggestion;

public final class SuggestionStyleIds {
    public static final int resourceId = 2132083887;
}
