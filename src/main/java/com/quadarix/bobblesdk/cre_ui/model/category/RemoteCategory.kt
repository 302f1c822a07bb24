package com.quadarix.bobblesdk.cre_ui.model.category

/**
 * A category the content server defines, shown with its name and icon.
 */
abstract class RemoteCategory : CreCategory() {
    abstract val name: String?
    abstract val icon: String?
}
