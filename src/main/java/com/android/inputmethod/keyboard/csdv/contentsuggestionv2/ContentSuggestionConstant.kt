/*
 * Shared string constants for drawer action origins, search-text sources and close types.
 */
package com.android.inputmethod.keyboard.csdv.contentsuggestionv2

/**
 * ContentSuggestionV2 passes this as the origin when its hide icon is tapped.
 */
const val SD_ICON_ACTION = "sd_indicator"
const val SD_ICON_INPUT_FIELD_ACTION = "input_field"
const val SD_ICON_POPTEXT_ACTION = "kb_top_bar"
const val SD_SEARCH_STRING_SOURCE_USER = "user"
const val SD_SEARCH_STRING_SOURCE_CLIENT = "client"

const val CLOSE_ICON = "close_icon"
const val BACK = "back"
const val FIELD_TAP = "field_tap"
const val TEXT_BOX = "text_box"

/**
 * An alias, so TYPE_BACK and BACK always compare equal.
 */
const val TYPE_BACK = BACK
const val TYPE_AUTO = "auto"
