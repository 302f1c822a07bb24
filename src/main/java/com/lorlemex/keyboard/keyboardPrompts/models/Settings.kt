/*
 * Holds a prompt's settings as Gson reads them from matching JSON keys: optional count limits,
 * keyword lists, time and date bounds kept as raw strings, and package-set names.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Settings() builds an instance with nulls and empty collections.
 */
data class Settings(
    @SerializedName("repeatSessionCount") var repeatSessionCount: Int?=null,
    @SerializedName("maxCount")      var maxCount	: Int?=null,
    @SerializedName("dailyMaxCount") var dailyMaxCount	: Int?=null,
    @SerializedName("keywords")      var keywords: HashMap<String, ArrayList<String>> = hashMapOf(),
    @SerializedName("intentIds") var intentIds	: Int?=null,
    @SerializedName("startTime")	     var startTime	: String?=null,
    @SerializedName("endTime")	     var endTime	:	String?=null,
    @SerializedName("startDate")      var startDate: String?=null,
    @SerializedName("endDate")	     var endDate	: String?=null,
    @SerializedName("packageSets")    var packageSets : ArrayList<String> = arrayListOf(),
)
