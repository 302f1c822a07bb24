/*
 * Wraps an ArrayList of style items; with no SerializedName, the JSON key is the property name.
 */
package com.quadarix.bobblesdk.poptext.model

data class PopTextModel(
    val keyboardPopTextStyles: ArrayList<PopTextModelItem>
)
