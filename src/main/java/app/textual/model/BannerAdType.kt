package app.textual.model

/**
 * How a banner ad row lays out; each ordinal is a RecyclerView view type of BannerAdsAdapter.
 */
enum class BannerAdType {
    VIEW_TYPE_VERTICAL_BANNER_AD,
    VIEW_TYPE_HORIZONTAL_BANNER_AD
}
