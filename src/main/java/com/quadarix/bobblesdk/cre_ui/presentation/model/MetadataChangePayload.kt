/*
 * Marker payload sent to every row when either metadata value changes.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

internal object MetadataChangePayload
