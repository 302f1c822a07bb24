/*
 * Lists the six card layouts; CardStyleKt maps each to a serial name.
 */
package app.cardtypes

enum class CardStyle {
    OLD_UI,
    NEW_UI,
    BROWSER_UI,
    PRODUCTS_CARD,
    DETAILED_TILES_CARD,
    PLAY_STORE_VERTICAL_UI
}
