/*
 * Holds a single public static final int, copied into each caller at compile time.
 */
package com.quadarix.bobblesdk.content_suggestion;

public final class SuggestionStringIds {
    public static final int resourceId = 2132017359;
}
