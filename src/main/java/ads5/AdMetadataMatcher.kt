/*
 * Tests whether a stored ad metadata record names the suggestion item's package or, only when that
 * fails, its campaign's app package, which requires a BobbleAdItem.
 */
package ads5

import com.quadarix.smart_suggestions.data.data_models.PersistAdMetadata
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import velvitec.model.SuggestionItem

class AdMetadataMatcher(private val item: SuggestionItem) : (PersistAdMetadata) -> Boolean {
    override fun invoke(it: PersistAdMetadata) =
        it.packageNameOrDomainName == item.packageName ||
                it.packageNameOrDomainName == (item as BobbleAdItem).campaignAdModel.appPackageName
}
