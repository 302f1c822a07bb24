package lottie

/**
 * LottieUrlsModel datamodel to hold an emoji (Entity)
 *
 * @val emojis                 emoji used for displaying lottie
 * @val lottieAnimationUrl     lottie animation url
 */
data class LottieUrlsModel constructor(val emojis: String, val lottieAnimationUrl: String)
