/*
 * Names a concrete list type that holds LottieAnimationSettingItem entries.
 */
package lottie

import java.util.ArrayList

class LottieAnimationSettingList : ArrayList<LottieAnimationSettingItem>()
