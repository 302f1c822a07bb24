/*
 * Converts card styles to and from the string names used for serialization; each of the six names
 * maps back to its own style.
 */
package app.cardtypes

fun CardStyle.toSerialName(): String = when (this) {
    CardStyle.OLD_UI -> "tile"
    CardStyle.NEW_UI -> "card"
    CardStyle.BROWSER_UI -> "detailsCard"
    CardStyle.PRODUCTS_CARD -> "productsCard"
    CardStyle.DETAILED_TILES_CARD -> "detailedTilesCard"
    CardStyle.PLAY_STORE_VERTICAL_UI -> "playStoreVerticalCard"
}

/**
 * A null receiver or an unrecognized name such as "grid" falls through to OLD_UI instead of
 * failing.
 */
fun String?.toCardStyle(): CardStyle = when (this) {
    "tile" -> CardStyle.OLD_UI
    "card" -> CardStyle.NEW_UI
    "detailsCard" -> CardStyle.BROWSER_UI
    "productsCard" -> CardStyle.PRODUCTS_CARD
    "detailedTilesCard" -> CardStyle.DETAILED_TILES_CARD
    "playStoreVerticalCard" -> CardStyle.PLAY_STORE_VERTICAL_UI
    else -> CardStyle.OLD_UI // Default OldUI
}
