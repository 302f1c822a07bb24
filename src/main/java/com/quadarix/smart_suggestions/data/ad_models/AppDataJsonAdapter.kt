/*
 * Reads and writes AppData as a JSON object. One string adapter is shared by clickURL, actionType
 * and deeplink, and a separate adapter handles trackers. fromJson accepts null for every key and
 * tracks in a bitmask only the two properties that have defaults. If both appeared, it calls the
 * primary constructor; otherwise the cached reflective constructor fills the missing ones with
 * null. toJson writes all four keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AppDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("clickURL", "actionType", "deeplink", "trackers")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "clickURL")

    private val trackersAdapter: JsonAdapter<Trackers?> =
        moshi.adapter(Trackers::class.java, emptySet(), "trackers")

    @Volatile
    private var constructorRef: Constructor<AppData>? = null

    override fun fromJson(reader: JsonReader): AppData {
        var localConstructor: Constructor<AppData>?
        reader.beginObject()
        var clickURL: String? = null
        var actionType: String? = null
        var deeplink: String? = null
        var trackers: Trackers? = null
        // Only bit 2 (deeplink) and bit 3 (trackers) are ever cleared; clickURL and actionType
        // have no default, so a missing key simply leaves them null.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // No null check follows, since every property here is nullable.
                0 -> clickURL = stringAdapter.fromJson(reader)
                1 -> actionType = stringAdapter.fromJson(reader)
                2 -> {
                    deeplink = stringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    trackers = trackersAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
            }
        }
        reader.endObject()
        // -13 is -1 with bits 2 and 3 cleared (4 + 8 = 12, and -1 - 12 = -13), which means both
        // defaulted keys were present.
        if (mask == -13) {
            return AppData(
                clickURL = clickURL,
                actionType = actionType,
                deeplink = deeplink,
                trackers = trackers
            )
        }
        localConstructor = this.constructorRef
        if (localConstructor == null) {
            localConstructor = AppData::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                Trackers::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // For a body with only clickURL, mask stays -1, so bits 2 and 3 are set and deeplink and
        // trackers take their null defaults.
        return localConstructor!!.newInstance(
            clickURL,
            actionType,
            deeplink,
            trackers,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AppData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clickURL")
        this.stringAdapter.toJson(writer, value_.clickURL)
        writer.name("actionType")
        this.stringAdapter.toJson(writer, value_.actionType)
        writer.name("deeplink")
        this.stringAdapter.toJson(writer, value_.deeplink)
        writer.name("trackers")
        this.trackersAdapter.toJson(writer, value_.trackers)
        writer.endObject()
    }

    override fun toString(): String {
        // 29 is the exact length of GeneratedJsonAdapter(AppData): 21 + 7 + 1.
        return buildString(29) {
            append("GeneratedJsonAdapter(").append("AppData")
            append(')')
        }
    }
}
