/*
 * Wraps one nullable string, read from the JSON key shortURL.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class ShortURLApiResponse(

	@SerializedName("shortURL")
	var shortURL: String? = null
)
