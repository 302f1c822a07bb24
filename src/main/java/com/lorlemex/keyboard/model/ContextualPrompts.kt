package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each property reads the serialized key named in its SerializedName annotation. The three utm
 * fields have no default, so direct construction must pass them, even as null.
 */
data class ContextualPrompts(

    @Expose
    @SerializedName("displayInterval")
    var displayInterval: Int = 10,

    @Expose
    @SerializedName("enableShortURLCreation")
    var enableShortURLCreation: Boolean = false,

    @Expose
    @SerializedName("enableTypedPrompts")
    var enableTypedPrompts: Boolean = true,

    @Expose
    @SerializedName("enableUntypedPrompts")
    var enableUntypedPrompts: Boolean = true,

    @Expose
    @SerializedName("webviewDismissedOnClickOutside")
    var webviewDismissedOnClickOutside: Boolean = false,

    @Expose
    @SerializedName("productShareMessage")
    var productShareMessage: String? = null,

    @Expose
    @SerializedName("shortURLGeneratorTimeout")
    var shortURLGeneratorTimeout: Long = 1000,

    @Expose
    @SerializedName("utmCampaign")
    var utmCampaign: String?,

    @Expose
    @SerializedName("utmMedium")
    var utmMedium: String?,

    @Expose
    @SerializedName("utmSource")
    var utmSource: String?
)
