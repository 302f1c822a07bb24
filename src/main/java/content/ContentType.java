package content;

/**
 * The kinds of content whose rendering is measured.
 */
public enum ContentType {
    STATIC_STICKER,
    ANIMATION_BUGGY,
    ANIMATION_BOBBLE,
    UNKNOWN
}
