/*
 * Converts WigInfo to and from JSON with hand-written Moshi calls. fromJson matches each object
 * key against a fixed options table and hands the value to a delegate adapter. It keeps the
 * results in locals and builds the WigInfo only after the object closes. The delegate adapters are
 * created once in the constructor from the given Moshi and reused on every call. toJson writes the
 * seven names in a fixed order, each value going through the same delegate used for reading.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.quadarix.bobblesdk.content_core.model.commondata.Accessories
import com.quadarix.bobblesdk.content_core.model.commondata.Anchors

class WigInfoJsonAdapter(moshi: Moshi) : JsonAdapter<WigInfo>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson: "accessories" is 0 and "assetPath" is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("accessories", "anchors",
            "filename", "type", "url", "overrideAlpha", "assetPath")

    private val nullableAccessoriesAdapter: JsonAdapter<Accessories?> =
            moshi.adapter(Accessories::class.java, emptySet(), "accessories")

    private val nullableAnchorsAdapter: JsonAdapter<Anchors?> = moshi.adapter(Anchors::class.java,
            emptySet(), "anchors")

    /**
     * This one string adapter serves filename, type, url and assetPath. The field name passed only
     * labels the first field that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "filename")

    /**
     * javaObjectType asks for the boxed Boolean, so a JSON null can come back as null instead of
     * needing a primitive.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "overrideAlpha")

    /**
     * The capacity 29 is the exact length of the text: 21 characters for "GeneratedJsonAdapter(",
     * 7 for "WigInfo" and 1 for ")".
     */
    override fun toString(): String = buildString(29) {
            append("GeneratedJsonAdapter(").append("WigInfo").append(')')
        }

    /**
     * Keys absent from the JSON leave their field null. If a key repeats, the later value
     * overwrites the earlier one, because each branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): WigInfo {
        var accessories: Accessories? = null
        var anchors: Anchors? = null
        var filename: String? = null
        var type: String? = null
        var url: String? = null
        var overrideAlpha: Boolean? = null
        var assetPath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    accessories = nullableAccessoriesAdapter.fromJson(reader)
                }
                1 -> {
                    anchors = nullableAnchorsAdapter.fromJson(reader)
                }
                2 -> {
                    filename = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    url = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    overrideAlpha = nullableBooleanAdapter.fromJson(reader)
                }
                6 -> {
                    assetPath = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName returns -1 for a name not in options without consuming it.
                    // Skipping both the name and its value keeps the reader aligned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WigInfo(accessories, anchors, filename, type, url, overrideAlpha, assetPath)
    }

    override fun toJson(writer: JsonWriter, value_: WigInfo?) {
        // A null WigInfo is refused here rather than written as JSON null. Callers that need nulls
        // must wrap the adapter in nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("accessories")
        nullableAccessoriesAdapter.toJson(writer, value_.accessories)
        writer.name("anchors")
        nullableAnchorsAdapter.toJson(writer, value_.anchors)
        writer.name("filename")
        nullableStringAdapter.toJson(writer, value_.filename)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("overrideAlpha")
        nullableBooleanAdapter.toJson(writer, value_.overrideAlpha)
        writer.name("assetPath")
        nullableStringAdapter.toJson(writer, value_.assetPath)
        writer.endObject()
    }
}
