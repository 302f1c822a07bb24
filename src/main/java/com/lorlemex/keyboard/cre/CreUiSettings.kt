/*
 * Declares the nested UI settings shape, giving every level defaults so that any part missing from
 * the JSON still yields a full object.
 */
package com.lorlemex.keyboard.cre

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CreUiSettings(

    val otfModeSettings: CreOtfModeSettings = CreOtfModeSettings(),

    val categoryModeSettings: CreCategoryModeSettings = CreCategoryModeSettings(),

) {

    @JsonClass(generateAdapter = true)
    data class CreOtfModeSettings(
        val contentTypes: Set<String> = emptySet(),
        val paginationDetails: PaginationDetails = PaginationDetails()
    ) {
        /**
         * Defaults to 12 for firstLoadLimit and 9 for limit when the JSON leaves them out.
         */
        @JsonClass(generateAdapter = true)
        data class PaginationDetails(
            val firstLoadLimit: Int = 12,
            val limit: Int = 9
        )
    }


    @JsonClass(generateAdapter = true)
    data class CreCategoryModeSettings(
        val contentTypes: Set<String> = emptySet(),
    )

}
