/*
 * Gson-mapped story settings: a download message, a folder name, a view-more duration kept as a
 * nullable string, and an optional list of AppSpecificCTADetails.
 */
package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName

data class StorySettings(
    @SerializedName("storiesDownloadMessage")
    var storiesDownloadMessage: String = "",

    @SerializedName("storiesFolderName")
    var storiesFolderName: String = "",

    @SerializedName("viewMoreScreenDuration")
    var viewMoreScreenDuration: String? = "",

    @SerializedName("appSpecificCTADetails")
    var appSpecificCTADetails: List<AppSpecificCTADetails>? = null,
)
