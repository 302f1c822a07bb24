/*
 * Ad event callback: dismissal and clicks must be handled, while onAdShown is optional.
 */
package ads.callback

import app.dalnotro.BobbleAdController
import app.util3.AppConstants.AdType

interface AdCallback {

    fun onAdShown(ads: BobbleAdController?, adType: AdType) {}
    fun onAdDismissed(ads: BobbleAdController, adType: AdType)
    fun onAdClicked(ads: BobbleAdController, adType: AdType)
}
