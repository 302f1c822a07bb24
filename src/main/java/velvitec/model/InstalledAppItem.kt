/*
 * Suggestion item for an app described by AppInfo, using its pName as packageName, with type
 * installed_app and persisted. The base equality therefore matches other items with the same
 * package name.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import ads.AppInfo

class InstalledAppItem(val cachedAd: AppInfo, placementId: String?) : SuggestionItem() {

    override val packageName: String? = cachedAd.pName

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val isPersisted: Boolean = true

    override val type: String? = "installed_app"

    override val placementId: String? = placementId

    override val apiRequestIdentifier: String? = null

}
