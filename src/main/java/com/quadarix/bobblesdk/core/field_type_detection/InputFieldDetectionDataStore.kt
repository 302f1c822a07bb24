package com.quadarix.bobblesdk.core.field_type_detection

/**
 * Store name and key for the input field detection data.
 */
const val INPUT_FIELD_DETECTION_DATA_STORE = "input_field_detection_data_store"
const val INPUT_FIELD_DETECTION_DATA_KEY = "input_field_detection_data_key"
