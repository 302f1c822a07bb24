/*
 * Picks an event logger for a screen from the SDK's client brand: BHARAT and BOBBLE get
 * VelviTecAdLogger, and MINT gets SuggestionAdLogger.
 */
package ads.velvitec

import app.cardtypes.AppBrand
import com.quadarix.smart_suggestions.DirectAdsSDK
object AdsProviderFactory {

fun createForScreen(screenName: String): VelviTecEventLogger {
    return when (DirectAdsSDK.clientType) {
        AppBrand.BHARAT, AppBrand.BOBBLE -> VelviTecAdLogger(screenName)
        AppBrand.MINT -> SuggestionAdLogger(screenName)
    }
}
}
