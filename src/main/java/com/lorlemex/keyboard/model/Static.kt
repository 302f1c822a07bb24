package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both theme strings are nullable and default to null when unset.
 */
data class Static(

	@c_2("darkTheme")
	var darkTheme: String? = null,

	@c_2("lightTheme")
	var lightTheme: String? = null
)
