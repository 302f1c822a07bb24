package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Every parameter has a default, so Settings() is valid and the JVM class gets a no-argument
 * constructor.
 */
data class Settings(
    @JsonField("repeatSessionCount") var repeatSessionCount: Int?=null,
    @JsonField("maxCount")      var maxCount	: Int?=null,
    @JsonField("dailyMaxCount") var dailyMaxCount	: Int?=null,
    @JsonField("keywords")      var keywords: HashMap<String, ArrayList<String>> = hashMapOf(),
    @JsonField("intentIds") var intentIds	: Int?=null,
    @JsonField("startTime")	     var startTime	: String?=null,
    @JsonField("endTime")	     var endTime	:	String?=null,
    @JsonField("startDate")      var startDate: String?=null,
    @JsonField("endDate")	     var endDate	: String?=null,
    @JsonField("packageSets")    var packageSets : ArrayList<String> = arrayListOf(),
)
