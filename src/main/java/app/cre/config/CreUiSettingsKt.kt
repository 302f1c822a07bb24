package app.cre.config

import com.lorlemex.keyboard.cre.CreUiSettings
import com.quadarix.bobblesdk.cre_ui.model.CategoryModeSettings
import com.quadarix.bobblesdk.cre_ui.model.OtfModeSettings
import com.quadarix.bobblesdk.cre_ui.model.PaginationDetails
import com.quadarix.bobblesdk.cre_ui.model.UiSettings

/**
 * seededJson passes through unchanged and may be null.
 */
fun CreUiSettings.toUiSettings(placementLocation: String, seededJson: Int?): UiSettings {
    // Only contentTypes and pageSize carry over from pagination details into the UI model.
    val otfMode = OtfModeSettings(
        contentTypes = this.otfModeSettings.contentTypes,
        paginationDetails = PaginationDetails(
            contentTypes = otfModeSettings.paginationDetails.contentTypes,
            pageSize = otfModeSettings.paginationDetails.pageSize
        )
    )
    val categoryMode = CategoryModeSettings(
        contentTypes = this.categoryModeSettings.contentTypes
    )
    return UiSettings(
        otfModeSettings = otfMode,
        categoryModeSettings = categoryMode,
        placementLocation = placementLocation,
        seededJson = seededJson
    )
}
