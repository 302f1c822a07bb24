/*
 * Mutable settings holder for screen name, package name and keyboard-view flag, all defaulted.
 */
package com.quadarix.bobblesdk.content_core.model

data class CreContentShareDialogConfig(
    var screenName: String? = null,
    var packageName: String? = null,
    var isKeyboardView: Boolean = false,
)
