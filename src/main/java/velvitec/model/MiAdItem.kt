/*
 * Ad suggestion around a NativeAd2, typed mi_ads. packageName is read from adData on each access,
 * so the base equality and hash follow adPackageName.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import ads.NativeAd2

class MiAdItem(
    val adData: NativeAd2,
    override val apiRequestIdentifier: String,
    override val placementId: String,
) : SuggestionItem() {
    override val packageName: String?
        get() = adData.adPackageName

    override val type: String?
        get() = "mi_ads"

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val isPersisted: Boolean = false
}
