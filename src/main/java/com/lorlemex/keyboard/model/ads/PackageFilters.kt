package com.lorlemex.keyboard.model.ads

import com.google.gson.annotations.SerializedName as FieldLabel

import java.util.ArrayList

/**
 * Unlike Ads.PackageFilters, both lists here are non-null and start empty.
 */
data class PackageFilters(
    @field:FieldLabel("whitelisted")
    var whitelisted: ArrayList<String> = arrayListOf(),
    @field:FieldLabel("blacklisted")
    var blacklisted: ArrayList<String> = arrayListOf()
)
