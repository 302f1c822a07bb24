/*
 * Lists the three app brands as plain constants with no attached data.
 */
package app.cardtypes

enum class AppBrand {
    BOBBLE, BHARAT, MINT
}
