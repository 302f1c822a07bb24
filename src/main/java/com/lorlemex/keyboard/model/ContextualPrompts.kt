package com.lorlemex.keyboard.model

import com.google.gson.annotations.Expose as a_2
import com.google.gson.annotations.SerializedName as c_2

/**
 * Each property reads the serialized key named in its c_2 annotation. The three utm fields have no
 * default, so direct construction must pass them, even as null.
 */
data class ContextualPrompts(

    @a_2
    @c_2("displayInterval")
    var displayInterval: Int = 10,

    @a_2
    @c_2("enableShortURLCreation")
    var enableShortURLCreation: Boolean = false,

    @a_2
    @c_2("enableTypedPrompts")
    var enableTypedPrompts: Boolean = true,

    @a_2
    @c_2("enableUntypedPrompts")
    var enableUntypedPrompts: Boolean = true,

    @a_2
    @c_2("webviewDismissedOnClickOutside")
    var webviewDismissedOnClickOutside: Boolean = false,

    @a_2
    @c_2("productShareMessage")
    var productShareMessage: String? = null,

    @a_2
    @c_2("shortURLGeneratorTimeout")
    var shortURLGeneratorTimeout: Long = 1000,

    @a_2
    @c_2("utmCampaign")
    var utmCampaign: String?,

    @a_2
    @c_2("utmMedium")
    var utmMedium: String?,

    @a_2
    @c_2("utmSource")
    var utmSource: String?
)
