/*
 * Decides whether clipboard suggestions may appear by keeping one flag for the whole process. The
 * suspend update refreshes that flag from the cached ad config for the current package, field type
 * and orientation, and the check reads it. The flag starts true, so the check allows the clipboard
 * until an update has cleared it.
 */
package suggestion.viewholders

import android.content.Context
import com.quadarix.smart_suggestions.DirectAdsSDK

object ClipboardAdPolicy {

    /**
     * Shared by every caller of this object; only updateClipboardVisibility writes it.
     */
    private var shouldShowClipboard = true

    /**
     * Fetch the config for the current app package and fieldtype.It updates the global variable
     * which governs whether the clipboard suggestions should be shown or not
     */
    suspend fun updateClipboardVisibility(currentPackage: String?, isPortrait: Boolean) {
        val smartSdk = DirectAdsSDK
        // With no ad service, cache manager or config pair, this returns early and the flag keeps
        // its last value.
        val config = smartSdk.adsAppInterface.adServiceInstance?.adCacheManager?.run {
            val pkgConfig = this.getConfig(
                currentPackage,
                smartSdk.adsAppInterface.fieldTypeWithHint,
                false,
                isPortrait
            )
            // Of the returned pair, only the second element is used as the config.
            pkgConfig?.second
        } ?: return
        val isClipboardDisabled = config.isFeatureEnabled("clipBoardText")
        // True when any non-typing feature, or any of its sub-orderings, has type clipBoardText; a
        // feature of another type whose sub-ordering list holds clipBoardText still counts.
        val isClipboardLocallyDisabled = config.ordering?.nonTypingState?.any { feature ->
            feature.type == "clipBoardText" ||
                    feature.subOrderingList?.any { subOrdering -> subOrdering.type == "clipBoardText" } == true
        } == true

        // The clipboard shows only when both checks are false.
        shouldShowClipboard = !isClipboardDisabled && !isClipboardLocallyDisabled
    }

    fun canShowClipboardAd(context: Context, currentPackage: String?, isPortrait: Boolean): Boolean {
        val smartSdk = DirectAdsSDK
        // A missing config yields true; otherwise the stored flag is returned, whatever this
        // config holds.
        val config = smartSdk.adsAppInterface.adServiceInstance?.adCacheManager?.run {
            this.getConfig(currentPackage, smartSdk.adsAppInterface.fieldTypeWithHint, false, isPortrait)
        } ?: return true

        return shouldShowClipboard
    }
}
