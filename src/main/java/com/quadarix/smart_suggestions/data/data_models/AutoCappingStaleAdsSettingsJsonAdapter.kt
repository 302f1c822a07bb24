/*
 * Reads and writes AutoCappingStaleAdsSettings as a JSON object with keys "enable" and
 * "apiCallTimeInMs" through Moshi. fromJson records in a bit mask which keys appeared. When both
 * were read it uses the plain constructor; otherwise it uses a cached reflective constructor that
 * applies the class defaults to the missing ones. toJson always writes both keys in that order.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AutoCappingStaleAdsSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AutoCappingStaleAdsSettings>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enable",
        "apiCallTimeInMs")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "enable")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "apiCallTimeInMs")

    /**
     * Holds the looked-up constructor so later calls skip reflection, and Volatile makes a stored
     * value visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<AutoCappingStaleAdsSettings>? = null

    override fun fromJson(reader: JsonReader): AutoCappingStaleAdsSettings {
        var enable: Boolean? = false
        var apiCallTimeInMs: Long? = 0L
        // All bits start set and each key read clears its own bit, so a bit still set at the end
        // marks a field that should take its default.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enable = booleanAdapter.fromJson(reader)
                    // A JSON null for this key throws instead of falling back to the default.
                    if (enable == null) {
                        throw Util.unexpectedNull("enable", "enable", reader)
                    }
                    mask = mask and 0x1.inv()
                }
                1 -> {
                    apiCallTimeInMs = longAdapter.fromJson(reader)
                    if (apiCallTimeInMs == null) {
                        throw Util.unexpectedNull("apiCallTimeInMs", "apiCallTimeInMs", reader)
                    }
                    mask = mask and 0x2.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffffc is -1 with bits 0 and 1 cleared, so both keys were read. If only "enable"
        // appears, the mask ends as 0xfffffffe and the two-hour default of 7,200,000 ms replaces
        // the placeholder 0L.
        if (mask == 0xfffffffc.toInt()) {
            // All parameters with defaults are set
            return AutoCappingStaleAdsSettings(	
                enable = enable!!,	
                apiCallTimeInMs = apiCallTimeInMs!!
            )
        }
        val constructorRef = this.constructorRef ?:
                AutoCappingStaleAdsSettings::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType, Long::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return constructorRef.newInstance(
            enable,
            apiCallTimeInMs,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: AutoCappingStaleAdsSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("apiCallTimeInMs")
        longAdapter.toJson(writer, value.apiCallTimeInMs)
        writer.endObject()
    }

    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("AutoCappingStaleAdsSettings").append(')')
    }
}
