package app.textual.model

/**
 * The row kinds of the textual content list; each ordinal is a RecyclerView view type.
 */
enum class TextualViewType {
    VIEW_TYPE_CARD,
    VIEW_TYPE_IMAGE,
    VIEW_TYPE_TEXT,
    VIEW_TYPE_HORIZONTAL_BANNER_PLACEMENT,
    VIEW_TYPE_VERTICAL_BANNER_PLACEMENT,
    VIEW_TYPE_LOADING_STATE
}
