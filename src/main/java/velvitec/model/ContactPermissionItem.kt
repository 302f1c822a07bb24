/*
 * Suggestion item that asks for contacts permission and holds the placeholder settings used to
 * show it. It has type contact_permission and no package, title or trackers, and it is never
 * persisted.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.ad_models.VelviTecConfig

class ContactPermissionItem(
    val contactsPlaceHolderSetting: VelviTecConfig.ContactsPlaceHolderSettings,
    placementId: String?
) : SuggestionItem() {

    override val type: String? = "contact_permission"

    override val packageName: String? = null

    override val title: String? = null

    override val impressionTrackers: List<Tracker>? = null

    override val clickTrackers: List<Tracker>? = null

    override val placementId: String? = placementId

    override val apiRequestIdentifier: String? = null

    override val isPersisted: Boolean = false

    /**
     * Any two instances are equal, whatever their settings or placement.
     */
    override fun equals(other: Any?): Boolean {
        return other is ContactPermissionItem
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }
}
