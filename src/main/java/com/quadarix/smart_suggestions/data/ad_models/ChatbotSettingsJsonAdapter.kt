/*
 * Converts ChatbotSettings to and from a JSON object through three nested adapters. packages and
 * textMessage may be absent or null and then stay null, while triggerTimeoutInMs must be present
 * and non-null. No property has a default, so reading always calls the primary constructor, with
 * no mask or reflection. Unknown keys are skipped.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatbotSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatbotSettings>() {
    /**
     * The order matches the 0, 1 and 2 branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "packages",
        "textMessage",
        "triggerTimeoutInMs"
    )

    private val packagesAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ),
            emptySet(),
            "packages"
        )

    private val textMessageAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "textMessage"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(
            Long::class.javaPrimitiveType,
            emptySet(),
            "triggerTimeoutInMs"
        )

    /**
     * 37 is the exact length: 21 prefix characters, 15 of the type name and one parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ChatbotSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): ChatbotSettings {
        var packages: List<String>? = null
        var textMessage: String? = null
        // Boxed so that null can mark the key as not yet seen.
        var triggerTimeoutInMs: Long? = null
        with(reader) {
            beginObject()

            while (hasNext()) {
                when (
                    this.selectName(options)
                ) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }

                    // An explicit JSON null and an absent key both leave these null.
                    0 -> packages = packagesAdapter.fromJson(this)
                    1 -> textMessage = textMessageAdapter.fromJson(this)
                    // A null result here is reported as an unexpected null, which is a different
                    // error from the missing-key error raised at construction.
                    2 -> triggerTimeoutInMs = longAdapter.fromJson(this) ?: throw Util.unexpectedNull(
                        "triggerTimeoutInMs",
                        "triggerTimeoutInMs",
                        this
                    )
                }
            }
            endObject()
        }
        // An explicit 0 is accepted; only a key that was never seen throws here.
        return ChatbotSettings(
            packages = packages,
            textMessage = textMessage,
            triggerTimeoutInMs = triggerTimeoutInMs ?: throw Util.missingProperty(
                "triggerTimeoutInMs",
                "triggerTimeoutInMs",
                reader
            )
        )
    }

    /**
     * Writes all three keys in a fixed order; the nullable ones are handed to their adapters even
     * when null.
     */
    override fun toJson(writer: JsonWriter, value: ChatbotSettings?): Unit = with(writer) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("packages")
        packagesAdapter.toJson(this, value.packages)
        name("textMessage")
        textMessageAdapter.toJson(this, value.textMessage)
        name("triggerTimeoutInMs")
        longAdapter.toJson(this, value.triggerTimeoutInMs)
        endObject()
    }
}
