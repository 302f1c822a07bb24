/*
 * A list of content items paired with a nullable next token string.
 */
package com.quadarix.bobblesdk.cre_ui.model

import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent

data class ContentResponse(
    val contentList: List<BobbleContent>,
    val nextToken: String?,
)
