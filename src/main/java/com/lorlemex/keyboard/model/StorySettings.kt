package com.lorlemex.keyboard.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * viewMoreScreenDuration is a nullable String; appSpecificCTADetails defaults to null, not empty.
 */
data class StorySettings(
    @c_2("storiesDownloadMessage")
    var storiesDownloadMessage: String = "",

    @c_2("storiesFolderName")
    var storiesFolderName: String = "",

    @c_2("viewMoreScreenDuration")
    var viewMoreScreenDuration: String? = "",

    @c_2("appSpecificCTADetails")
    var appSpecificCTADetails: List<AppSpecificCTADetails>? = null,
)
