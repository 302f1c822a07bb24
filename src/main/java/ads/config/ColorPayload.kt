package ads.config

/**
 * Colours of the smart suggestions panel that the host app hands in, as ARGB values; a null colour
 * keeps the layout's own.
 */
data class ColorPayload(
    val backgroundColor: Long? = null,
    val tileBackgroundColor: Long? = null,
    val panelColor: Long? = null,
    val headingTextColor: Int? = null,
    val bgColor: Int? = null,
    val borderColor: Int? = null
)
