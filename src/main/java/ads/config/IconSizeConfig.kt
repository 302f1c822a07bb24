package ads.config

/**
 * Icon size (dp) and corner radius of suggestion cards, with the text spacing that goes with it.
 */
data class IconSizeConfig(
    val iconSize: Int,
    val iconRadius: Float,
    val appNameFontMarginTopDp: Int = 0,
    val descMarginTopDp: Int = 0,
    val rewardTextIconSizeDp: Int = 0
) {
    val size: Int
        get() = iconSize
}
