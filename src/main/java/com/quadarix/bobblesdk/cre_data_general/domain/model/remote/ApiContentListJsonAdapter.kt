/*
 * Reads and writes ApiContentList as a JSON object. fromJson collects the six known members into
 * locals, skips unknown ones, and records in a bit mask whether contents was seen. If contents was
 * seen, the primary constructor is called directly. Otherwise the Kotlin defaults constructor is
 * invoked by reflection, so contents falls back to its declared default. toJson always emits all
 * six names in declaration order, and nextToken and recVersion share one String adapter.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor
import java.util.Collections
import com.squareup.moshi.internal.Util

public class ApiContentListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiContentList>() {
    /**
     * selectName returns the index in this list, so the when branches 0 to 5 must keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contents", "nextToken",
            "accessories", "expressions", "wigs", "recVersion")

    private val contentsAdapter: JsonAdapter<List<ApiContentInfo>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ApiContentInfo::class.java), Collections.emptySet(), "contents")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, Collections.emptySet(), "nextToken")

    private val accessoriesAdapter: JsonAdapter<List<Accessory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Accessory::class.java), Collections.emptySet(), "accessories")

    private val expressionsAdapter: JsonAdapter<List<Expression>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Expression::class.java), Collections.emptySet(), "expressions")

    private val wigsAdapter: JsonAdapter<List<Wig>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Wig::class.java), Collections.emptySet(), "wigs")

    @Volatile
    private var constructorRef: Constructor<ApiContentList>? = null

    override fun fromJson(reader: JsonReader): ApiContentList {
        var contents: List<ApiContentInfo>? = null
        var nextToken: String? = null
        var accessories: List<Accessory>? = null
        var expressions: List<Expression>? = null
        var wigs: List<Wig>? = null
        var recVersion: String? = null
        // All bits start set. Clearing a bit marks that a parameter with a default got its value
        // from JSON; only bit 0, for contents, is used here.
        var `mask$0` = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {reader.skipName()
                    reader.skipValue()}
                // contents is the one member that rejects a JSON null. The other five keep
                // whatever their adapter returns, null included.
                0 -> {contents = contentsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "contents", "contents", reader)
                    `mask$0` = `mask$0` and 0xfffffffe.toInt()}
                1 -> nextToken = stringAdapter.fromJson(reader)
                2 -> accessories = accessoriesAdapter.fromJson(reader)
                3 -> expressions = expressionsAdapter.fromJson(reader)
                4 -> wigs = wigsAdapter.fromJson(reader)
                5 -> recVersion = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Example: {"contents":[]} clears bit 0, giving 0xfffffffe, so the direct path runs.
        // {"nextToken":"a"} leaves the mask at -1 and takes the reflective path, where contents
        // becomes emptyList().
        if (`mask$0` == 0xfffffffe.toInt()) {
            // Reaching this branch means contents was assigned a non-null list, which the cast
            // relies on.
            return ApiContentList(
                contents = contents as List<ApiContentInfo>,
                nextToken = nextToken,
                accessories = accessories,
                expressions = expressions,
                wigs = wigs,
                recVersion = recVersion,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // This is the synthetic constructor's shape: the six properties, then the int
                // mask, then the marker type. newInstance passes null for the marker.
                localConstructor = ApiContentList::class.java.getDeclaredConstructor(
                    List::class.java, String::class.java, List::class.java, List::class.java,
                        List::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor!!.newInstance(
                contents,
                nextToken,
                accessories,
                expressions,
                wigs,
                recVersion,
                `mask$0`,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, list: ApiContentList?) {
        if (list == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are handed to the writer as nulls; whether they appear in the output
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("contents")
        contentsAdapter.toJson(writer, list.contents)
        writer.name("nextToken")
        stringAdapter.toJson(writer, list.nextToken)
        writer.name("accessories")
        accessoriesAdapter.toJson(writer, list.accessories)
        writer.name("expressions")
        expressionsAdapter.toJson(writer, list.expressions)
        writer.name("wigs")
        wigsAdapter.toJson(writer, list.wigs)
        writer.name("recVersion")
        stringAdapter.toJson(writer, list.recVersion)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("ApiContentList").append(')')
    }
}
