package com.lorlemex.keyboard.content.gifMovies.data.models;

/**
 * A tag shown as a chip above the content pages (a TaggedItemView); its pages hold the content
 * found for the tag.
 */
public class GifMovieTag {
    private final String tag;

    public GifMovieTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
