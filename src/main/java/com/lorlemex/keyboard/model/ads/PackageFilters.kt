/*
 * Gson-mapped allow and deny package lists, each defaulting to an empty ArrayList when constructed
 * in Kotlin.
 */
package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PackageFilters(
    @field:SerializedName("whitelisted")
    var whitelisted: ArrayList<String> = arrayListOf(),
    @field:SerializedName("blacklisted")
    var blacklisted: ArrayList<String> = arrayListOf()
)
