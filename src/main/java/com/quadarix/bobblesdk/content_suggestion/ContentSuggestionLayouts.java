package com.quadarix.bobblesdk.content_suggestion;

/**
 * Layout resource ids of the content suggestion module, under the names its bindings use.
 */
public final class ContentSuggestionLayouts {
    public static final int bobbleContentStub = R.layout.bobble_content_stub;
    public static final int impressionCard = R.layout.impression_card;
    public static final int quadView = R.layout.quad_view;
    public static final int recyclerView = R.layout.recycler_view;
    public static final int suggestionCard = R.layout.suggestion_card;
    public static final int suggestionItem = R.layout.suggestion_item;

    private ContentSuggestionLayouts() {
    }
}
