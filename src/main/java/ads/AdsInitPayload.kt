/*
 * Bundles what ad setup needs about the current input field: the app package, the field's text,
 * optional colours and three dictionary sources.
 */
package ads

import ads.config.ColorPayload
import ads3.CategoryDictionary
import ads3.ContactSuggestionSource
import ads3.DynamicAdsDictionary

/**
 * The field text is private, so outside code cannot read it back.
 */
data class AdsInitPayload(
    val currentPackageName: String,
    private val currentTextOnField: String,
    val adsColors: ColorPayload?,
    val categoryDictionaryMapper: CategoryDictionary,
    val dynamicAdsDictionaryMapper: DynamicAdsDictionary,
    val contactsDictionaryMapper: ContactSuggestionSource
)
