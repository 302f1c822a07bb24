/*
 * Holds one Gson-mapped lottie animation setting: an optional delay, position and size, plus the
 * package names it applies to.
 */
package lottie

import com.google.gson.annotations.SerializedName

data class LottieAnimationSettingItem(
    @SerializedName("lottieAnimationDisplayDelay") val lottieAnimationDisplayDelay: Int?,
    @SerializedName("lottieAnimationXCoordinate") val lottieAnimationXCoordinate: Int?,
    @SerializedName("lottieAnimationYCoordinate") val lottieAnimationYCoordinate: Int?,
    @SerializedName("lottieDimensions") val lottieDimensions: Int?,
    @SerializedName("packageNames") val packageNames: List<String>
)
