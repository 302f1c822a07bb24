/*
 * Reads and writes ApiPaginationDetails, whose two Int members both have defaults. fromJson clears
 * one mask bit per member it finds and calls the constructor directly only when both were present.
 * If either is missing, the cached reflective defaults constructor receives the mask, so the
 * absent member takes its default. toJson always writes both members.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ApiPaginationDetailsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiPaginationDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("firstLoadLimit", "limit")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, Collections.emptySet(), "firstLoadLimit")

    @Volatile
    private var constructorRef: Constructor<ApiPaginationDetails>? = null

    override fun fromJson(reader: JsonReader): ApiPaginationDetails {
        var firstLoadLimit: Int = 0
        var limit: Int = 0
        // Bit 0 stands for firstLoadLimit and bit 1 for limit. A bit still set after the loop
        // means that member was absent.
        var `mask$0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {reader.skipName()
                    reader.skipValue()}
                // A JSON null is rejected for either member, since both properties are non-null
                // Int.
                0 -> {firstLoadLimit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "firstLoadLimit", "firstLoadLimit", reader)
                    `mask$0` = `mask$0` and 0xfffffffe.toInt()}
                1 -> {limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
                        reader)
                    `mask$0` = `mask$0` and 0xfffffffd.toInt()}
            }
        }
        reader.endObject()
        // Example: {"limit":20} clears only bit 1, leaving 0xfffffffd, so this test fails. The
        // reflective call then builds firstLoadLimit = 6 and limit = 20; the 0 left in
        // firstLoadLimit is ignored because its bit is still set.
        if (`mask$0` == 0xfffffffc.toInt()) {
            return ApiPaginationDetails(
                firstLoadLimit = firstLoadLimit,
                limit = limit,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The signature is two int properties, the int mask and the marker class. The
                // result is stored so later calls skip the lookup.
                localConstructor = ApiPaginationDetails::class.java.getDeclaredConstructor(
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor!!.newInstance(
                firstLoadLimit,
                limit,
                `mask$0`,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, details: ApiPaginationDetails?) {
        if (details == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firstLoadLimit")
        intAdapter.toJson(writer, details.firstLoadLimit)
        writer.name("limit")
        intAdapter.toJson(writer, details.limit)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ApiPaginationDetails").append(')')
    }
}
