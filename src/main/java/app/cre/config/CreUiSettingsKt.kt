/*
 * Converts a stored CreUiSettings into the UI library's UiSettings and adds the caller's search
 * placement and seeded category value, which the stored settings do not hold.
 */
package app.cre.config

import com.lorlemex.keyboard.cre.CreUiSettings
import com.quadarix.bobblesdk.cre_ui.model.CategoryModeSettings
import com.quadarix.bobblesdk.cre_ui.model.OtfModeSettings
import com.quadarix.bobblesdk.cre_ui.model.PaginationDetails
import com.quadarix.bobblesdk.cre_ui.model.UiSettings

internal fun CreUiSettings.toUiSettings(placementLocation: String, seededJson: Int?): UiSettings {
    // Only firstLoadLimit and limit carry over from pagination details into the UI model.
    val otfMode = OtfModeSettings(
        contentTypes = this.otfModeSettings.contentTypes,
        paginationDetails = PaginationDetails(
            firstLoadLimit = otfModeSettings.paginationDetails.firstLoadLimit,
            limit = otfModeSettings.paginationDetails.limit
        )
    )
    // Category mode carries over only its content types, with no pagination.
    val categoryMode = CategoryModeSettings(
        contentTypes = this.categoryModeSettings.contentTypes
    )
    return UiSettings(
        otfModeSettings = otfMode,
        categoryModeSettings = categoryMode,
        searchPlacementLocation = placementLocation,
        seededCategoryJson = seededJson
    )
}
