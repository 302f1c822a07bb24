/*
 * Holds the mutable inputs (search text, style id, head, source, package and locale) for fetching
 * cached content suggestions.
 */
package com.quadarix.bobblesdk.content_core.interfaces.content_suggestion

import com.quadarix.bobblesdk.core.model.BobbleHead

class ContentSuggestionCacheConfig(
    var searchString: String,
    var selectedPopTextStyleId: Int,
    var bobbleHead: BobbleHead?,
    var searchStringSource: String,
    var packageName: String,
    var locale: String
)
