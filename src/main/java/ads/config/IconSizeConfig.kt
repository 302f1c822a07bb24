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

    /**
     * Margin (dp) of the barriers between the icon and the texts beside it.
     */
    val barrierMargin: Int
        get() = descMarginTopDp

    /**
     * Text size (sp) of the text beside the icon; 12 when no size is configured.
     */
    val textSize: Float
        get() = if (rewardTextIconSizeDp > 0) rewardTextIconSizeDp.toFloat() else 12f
}
