/*
 * Models a Gson-mapped response carrying prompts, keyed lists of package-to-field mappings and
 * optional icon settings; the nested mapping class is also read and written by a Moshi adapter.
 */
package com.lorlemex.keyboard.keyboardPrompts.models

import com.google.gson.annotations.SerializedName

import com.squareup.moshi.JsonClass

data class TopBarPromptResponse(
    @SerializedName("prompts")
    var prompts: ArrayList<Prompt> = arrayListOf(),

    @SerializedName("packageSets")
    var packageSets: Map<String, List<PackageFieldMapping>>?,

    @SerializedName("contextualNudgeIconSettings")
    var contextualNudgeIconSettings: ContextualNudgeIconSettings? = null
) {
    @JsonClass(generateAdapter = true)
    data class PackageFieldMapping(
        val packageName: String,
        val fields: List<String>?
    )
}
