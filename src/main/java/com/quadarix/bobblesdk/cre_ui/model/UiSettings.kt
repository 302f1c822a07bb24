/*
 * Internal bundle of per-mode settings and a search placement string.
 */
package com.quadarix.bobblesdk.cre_ui.model

internal data class UiSettings(
    val otfModeSettings: OtfModeSettings,
    val categoryModeSettings: CategoryModeSettings,
    val searchModeSettings: OtfModeSettings = otfModeSettings,
    val seededCategoryJson: Int? = 0,
    val searchPlacementLocation: String,
)
