/*
 * Converts Wig to and from JSON with Moshi, in the same pattern as the WigInfo adapter. Keys are
 * matched against a fixed options table, each value goes to a delegate adapter created once, and
 * the Wig is built after the object ends. The info array is read and written through Moshi's
 * adapter for List<WigInfo>, which handles each element.
 */
package com.quadarix.bobblesdk.content_core.model.wig

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class WigJsonAdapter(moshi: Moshi) : JsonAdapter<Wig>() {
    /**
     * The order here sets the selectName index that fromJson branches on: for example, "info" is
     * 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gender", "id", "info", "name",
            "type")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "gender")

    /**
     * The boxed Int type lets a JSON null id parse as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    /**
     * Types.newParameterizedType builds the List<WigInfo> type, so Moshi returns a list adapter
     * that converts each element as a WigInfo.
     */
    private val nullableListOfWigInfoAdapter: JsonAdapter<List<WigInfo>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WigInfo::class.java),
            emptySet(), "info")

    /**
     * The capacity 25 is 21 characters of prefix, plus 3 for "Wig", plus 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(25) {
            append("GeneratedJsonAdapter(").append("Wig").append(')') }

    /**
     * Missing keys leave their fields null, and a duplicate key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): Wig {
        var gender: String? = null
        var id: Int? = null
        var info: List<WigInfo>? = null
        var name: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gender = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    id = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    info = nullableListOfWigInfoAdapter.fromJson(reader)
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    type = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // For an unknown key, both the name and the value are dropped so the loop
                    // resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Wig(gender, id, info, name, type)
    }

    override fun toJson(writer: JsonWriter, value_: Wig?) {
        // A null Wig is refused rather than written out. Wrap the adapter in nullSafe() for
        // nullable output.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value_.gender)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("info")
        nullableListOfWigInfoAdapter.toJson(writer, value_.info)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
