/*
 * Reads and writes a `DummyAdData` object as JSON. `fromJson` walks the object's keys once,
 * storing each known field in a local variable and skipping unknown keys. After the loop it checks
 * that every required field arrived, then builds the object. `toJson` writes all four fields back
 * under the same key names. The per-field adapters come from the `Moshi` instance passed to the
 * constructor, so any types registered there apply to the nested string and map values.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DummyAdDataJsonAdapter(moshi: Moshi) : JsonAdapter<DummyAdData>() {
    /**
     * The index of each key here is the number `selectName` returns, so the order must match the
     * `when` branches: 0 is appId, 1 clickURL, 2 iconURL, 3 name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appId", "clickURL", "iconURL", "name")

    private val appIdAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "appId")
    /**
     * One String adapter is shared by both clickURL and iconURL; only the null checks in
     * `fromJson` make those two fields required.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "clickURL")
    private val nameAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(), "name"
    )

    override fun toString(): String {
        // The initial capacity 33 is the exact length of the result: 21 characters of prefix, 11
        // of the type name and 1 closing parenthesis.
        return StringBuilder(33).append("GeneratedJsonAdapter(").append("DummyAdData").append(')')
            .toString()
    }


    override fun fromJson(reader: JsonReader): DummyAdData {
        reader.beginObject()
        var appId: String? = null
        var clickURL: String? = null
        var iconURL: String? = null
        var name: Map<String, String>? = null
        // If a key appears more than once, each read overwrites the local, so the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // appId is the only field accepted as an explicit JSON null, and the only one
                    // that may be absent.
                    appId = appIdAdapter.fromJson(reader)
                }

                1 -> {
                    clickURL = stringAdapter.fromJson(reader)
                    // An explicit null fails here with an "unexpected null" error, while a missing
                    // key fails after the loop with a "missing property" error, which separates
                    // the two causes.
                    if (clickURL == null) {
                        throw Util.unexpectedNull("clickURL", "clickURL", reader)
                    }
                }

                2 -> {
                    iconURL = stringAdapter.fromJson(reader)
                    if (iconURL == null) {
                        throw Util.unexpectedNull("iconURL", "iconURL", reader)
                    }
                }

                3 -> {
                    name = nameAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run only after `endObject`, because a required key may appear anywhere in
        // the object.
        if (clickURL == null) {
            throw Util.missingProperty("clickURL", "clickURL", reader)
        }
        if (iconURL == null) {
            throw Util.missingProperty("iconURL", "iconURL", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        return DummyAdData(appId, clickURL, iconURL, name)
    }

    override fun toJson(writer: JsonWriter, value: DummyAdData?) {
        if (value == null) {
            // Null is rejected rather than written; callers that need to write null must go
            // through `nullSafe()`.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        appIdAdapter.toJson(writer, value.appId)
        writer.name("clickURL")
        stringAdapter.toJson(writer, value.clickURL)
        writer.name("iconURL")
        stringAdapter.toJson(writer, value.iconURL)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
