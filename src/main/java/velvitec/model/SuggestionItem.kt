/*
 * Base class for every suggestion. Subclasses supply type, package, title, trackers, placement,
 * request identifier and persistence, while the base holds defaults and mutable display state such
 * as expiry, pinning, dynamic and matched titles. Equality and hash rest on packageName, so items
 * naming the same package count as one.
 */
package velvitec.model

import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem

abstract class SuggestionItem {

    abstract val type: String?

    abstract val packageName: String?

    open val priority: Int = 6

    open val position: Int? = null

    /**
     * Expiry, pinning and the title fields can change after the item is built and are not part of
     * equality.
     */
    var isExpired = false

    open val tags: List<String>? = null

    abstract val title: String?

    open val subtitle: String? = null

    var dynamicTitle: String? = null

    open val imageUrl: String? = null

    open val isMediated: Boolean = false

    var matchedTitle: String? = null

    /**
     * The title text that was shown for this item, kept with the item when it is cached.
     */
    open var titleShown: String? = null

    open val mediationInfo: BobbleAdItem.MediationInfo? = null

    abstract val impressionTrackers: List<Tracker>?

    abstract val clickTrackers: List<Tracker>?

    abstract val placementId: String?

    abstract val apiRequestIdentifier: String?

    abstract val isPersisted: Boolean

    var isPinned: Boolean = false

    open val isFixedAd: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (other !is SuggestionItem) {
            return false
        }

        if (other === this) return true
        // Two items with the same non-null packageName match even across subclasses; a null
        // packageName never matches another instance.
        if (other.packageName != null && other.packageName == packageName) {
            // For two BobbleAdItems with the same package, a fixed ad on either side makes them
            // unequal.
            return if (other is BobbleAdItem && this is BobbleAdItem) {
                !other.isFixedAd && !isFixedAd
            } else {
                true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // With no packageName the identity hash is used, which fits the identity-only equality
        // above.
        return packageName?.hashCode() ?: super.hashCode()
    }

    override fun toString(): String {
        return "${this::class.java.simpleName}-$packageName"
    }
}
