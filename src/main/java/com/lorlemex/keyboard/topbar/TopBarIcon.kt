/*
 * Lists the kinds of icon the top bar can show, with no data beyond each constant's name and
 * order.
 */
package com.lorlemex.keyboard.topbar

enum class TopBarIcon {
    SETTINGS,
    VOICE,
    PAYMENT,
    CAMPAIGN,
    CLIPBOARD,
    SEARCH,
    CONTENT,
    CANCEL_RATING,
    RATING_STAR,
    FONT,
    UPDATE_ICON,
    LANGUAGE_SWITCHER,
    LANGUAGE_SWITCHER_LABEL,
    SWITCHER_DROP_DOWN,
    MI_MUSIC,
    ONLINE_SHOPPING_CART,
    SOTD,
    SERVER_CONFIG_ICON
}
