/*
 * Holds one prompt's data; each annotation ties a property to the JSON key Gson reads and writes.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

data class Prompt(
    @SerializedName("id")            var id: Int,
    @SerializedName("priority")      var priority: Int?=null,
    @SerializedName("type")          var type: String?=null,
    @SerializedName("brandCampaignId") var brandCampaignId: String? = null,
    @SerializedName("settings")      var settings: Settings? = Settings(),
    @SerializedName("actions")       var actions: ArrayList<Actions> = arrayListOf(),
    @SerializedName("packageList")   var packageList: HashMap<String, List<String>> = hashMapOf(),

    ) {
    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy leave it out; it
     * starts empty.
     */
    var searchString : String = ""
}
