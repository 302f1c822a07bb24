package com.quadarix.bobblesdk.core.config

import com.quadarix.bobblesdk.core.story_ads.SmartSuggestionsStoryInterface
import kotlinx.coroutines.CoroutineScope

/**
 * Settings of the smart suggestions module; the story interface is created per screen scope.
 */
class SmartSuggestionsCoreConfig {
    var enablePrivacyPolicyDismissDialog: Boolean = true
    var enableLoaderDelay: Boolean = true
    var smartSuggestionsStoryInterface: ((CoroutineScope) -> SmartSuggestionsStoryInterface)? = null
}
