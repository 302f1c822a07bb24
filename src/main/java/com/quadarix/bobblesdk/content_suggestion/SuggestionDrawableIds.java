/*
 * Holds one public compile-time int constant, inlined wherever callers read it.
 */
package com.quadarix.bobblesdk.content_suggestion;

public final class SuggestionDrawableIds {
    public static final int resourceId = 2131231224;
}
