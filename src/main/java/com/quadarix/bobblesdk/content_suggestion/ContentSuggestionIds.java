package com.quadarix.bobblesdk.content_suggestion;

/**
 * View ids of the content suggestion module, under the names its bindings use.
 */
public final class ContentSuggestionIds {
    public static final int impressionCardView = R.id.impressionCardView;
    public static final int impressionContentView = R.id.impressionContentView;
    public static final int itemButtonView = R.id.itemButtonView;
    public static final int itemCardView = R.id.itemCardView;
    public static final int itemImageView = R.id.itemImageView;
    public static final int itemTextView = R.id.itemTextView;
    public static final int itemTitleView = R.id.itemTitleView;
    public static final int quadFirstView = R.id.quadFirstView;
    public static final int quadFourthView = R.id.quadFourthView;
    public static final int quadSecondView = R.id.quadSecondView;
    public static final int quadThirdView = R.id.quadThirdView;
    public static final int recyclerView = R.id.recyclerView;
    public static final int stubView = R.id.stubView;
    public static final int suggestionCardView = R.id.suggestionCardView;
    public static final int suggestionGuideline = R.id.suggestionGuideline;
    public static final int suggestionIconView = R.id.suggestionIconView;
    public static final int suggestionSubtitleView = R.id.suggestionSubtitleView;
    public static final int suggestionTitleView = R.id.suggestionTitleView;

    private ContentSuggestionIds() {
    }
}
