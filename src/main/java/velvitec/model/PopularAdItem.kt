/*
 * Suggestion item built from DummyAdData with type popular_ad, using appId as packageName and
 * persisted. The base equality therefore matches other items with the same appId.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.DummyAdData

class PopularAdItem(val dummyAdData: DummyAdData, placementId: String?) : SuggestionItem() {

    override val type: String = "popular_ad"

    override val packageName: String? = dummyAdData.appId

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val placementId: String? = placementId

    override val apiRequestIdentifier: String? = null

    override val isPersisted: Boolean = true
}
