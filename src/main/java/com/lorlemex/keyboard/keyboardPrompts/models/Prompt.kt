package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName as JsonField

/**
 * Settings defaults to a fresh empty Settings() but may still be set to null.
 */
data class Prompt(
    @JsonField("id")            var id: Int,
    @JsonField("priority")      var priority: Int?=null,
    @JsonField("type")          var type: String?=null,
    @JsonField("brandCampaignId") var brandCampaignId: String? = null,
    @JsonField("settings")      var settings: Settings? = Settings(),
    @JsonField("actions")       var actions: ArrayList<Actions> = arrayListOf(),
    @JsonField("packageList")   var packageList: HashMap<String, List<String>> = hashMapOf(),

    ) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var searchString : String = ""
}
