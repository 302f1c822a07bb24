package app.textual.adapter

/**
 * The first animated banner plays once per process; later banners show their still image.
 */
object BannerAnimationState {
    var playFirstBannerAnimation = true
}
