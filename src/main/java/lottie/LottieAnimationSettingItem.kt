package lottie

import com.google.gson.annotations.SerializedName as c_2

/**
 * The numeric settings may be absent. packageNames is declared non-null.
 */
data class LottieAnimationSettingItem(
    @c_2("lottieAnimationDisplayDelay") val lottieAnimationDisplayDelay: Int?,
    @c_2("lottieAnimationXCoordinate") val lottieAnimationXCoordinate: Int?,
    @c_2("lottieAnimationYCoordinate") val lottieAnimationYCoordinate: Int?,
    @c_2("lottieDimensions") val lottieDimensions: Int?,
    @c_2("packageNames") val packageNames: List<String>
)
