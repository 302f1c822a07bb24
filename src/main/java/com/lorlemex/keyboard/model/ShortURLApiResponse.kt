package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * shortURL defaults to null, so readers must handle a missing value.
 */
data class ShortURLApiResponse(

	@c_2("shortURL")
	var shortURL: String? = null
)
