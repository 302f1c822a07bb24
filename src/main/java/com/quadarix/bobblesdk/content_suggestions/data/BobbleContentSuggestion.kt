/*
 * One page of suggested content plus the token for the next page.
 */
package com.quadarix.bobblesdk.content_suggestions.data

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

data class BobbleContentSuggestion(val list: List<BobbleContent>, val nextToken: String?)
