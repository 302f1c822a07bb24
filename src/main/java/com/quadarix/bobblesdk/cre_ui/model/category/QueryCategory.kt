package com.quadarix.bobblesdk.cre_ui.model.category

/**
 * A category whose content is found by a text query, such as a search or an OTF text.
 */
abstract class QueryCategory : CreCategory() {
    abstract val query: String
}
