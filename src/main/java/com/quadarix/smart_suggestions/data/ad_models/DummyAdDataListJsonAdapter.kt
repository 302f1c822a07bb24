/*
 * Reads and writes the `DummyAdDataList` wrapper, a JSON object whose single `dataList` key holds
 * an array of ad entries. Each array element is handed to the list adapter obtained from `Moshi`,
 * so every entry is decoded by whichever `DummyAdData` adapter that instance resolves. The wrapper
 * itself only enforces that the array key is present and not null.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DummyAdDataListJsonAdapter(moshi: Moshi) : JsonAdapter<DummyAdDataList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("dataList")
    private val dataListAdapter: JsonAdapter<List<DummyAdData>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, DummyAdData::class.java),
        emptySet(), "dataList"
    )

    override fun toString(): String {
        // The capacity 37 equals 21 characters of prefix, 15 of the type name and 1 closing
        // parenthesis.
        return StringBuilder(37).append("GeneratedJsonAdapter(").append("DummyAdDataList")
            .append(')').toString()
    }


    override fun fromJson(reader: JsonReader): DummyAdDataList {
        reader.beginObject()
        var dataList: List<DummyAdData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    // Keys other than dataList are skipped together with their values.
                    reader.skipValue()
                }

                0 -> {
                    dataList = dataListAdapter.fromJson(reader)
                    // A `"dataList": null` fails here, but an empty array `[]` passes and produces
                    // an empty list.
                    if (dataList == null) {
                        throw Util.unexpectedNull("dataList", "dataList", reader)
                    }
                }
            }
        }
        reader.endObject()
        // If the key never appears, the result is a "missing property" error, not an empty list.
        if (dataList == null) {
            throw Util.missingProperty("dataList", "dataList", reader)
        }
        return DummyAdDataList(dataList)
    }

    override fun toJson(writer: JsonWriter, value: DummyAdDataList?) {
        if (value == null) {
            // A null wrapper is refused; callers must use `nullSafe()` to write null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("dataList")
        dataListAdapter.toJson(writer, value.dataList)
        writer.endObject()
    }
}
