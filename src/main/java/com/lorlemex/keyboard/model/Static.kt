/*
 * Holds two nullable strings, read from the JSON keys darkTheme and lightTheme.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class Static(

	@SerializedName("darkTheme")
	var darkTheme: String? = null,

	@SerializedName("lightTheme")
	var lightTheme: String? = null
)
