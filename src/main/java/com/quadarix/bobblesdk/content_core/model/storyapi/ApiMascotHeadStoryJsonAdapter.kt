/*
 * Converts JSON objects to and from ApiMascotHeadStory through Moshi, using property adapters that
 * the Moshi instance supplies once, when this adapter is constructed. fromJson reads keys in any
 * order into local nullable holders and rejects explicit nulls for id, categoryId, chinX, chinY
 * and gender. It builds the object directly when gender was present; otherwise it uses a
 * default-argument constructor found by reflection and cached in constructorRef for later calls.
 * The three fixedWidth properties are delegated to whatever adapter Moshi returns for
 * FixedWidthResourceStory. toJson writes all nine keys back in one fixed order.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory.FixedWidthResourceStory
import java.lang.reflect.Constructor

class ApiMascotHeadStoryJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMascotHeadStory>() {
    /**
     * selectName returns the position of a key in this list, so the indices in the when of
     * fromJson depend on this exact order; keys not in the list yield -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "categoryId",
            "name",
            "chinX",
            "chinY",
            "fixedWidthFull",
            "fixedWidthMedium",
            "fixedWidthSmall",
            "gender"
        )

    /**
     * id, categoryId, chinX and chinY use primitive-type adapters and are checked for null after
     * reading, while name and the fixedWidth properties go through adapters whose results may be
     * null.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(), "id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(), "categoryId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "name"
    )

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType,
        emptySet(), "chinX"
    )

    private val nullableFixedWidthResourceStoryAdapter: JsonAdapter<FixedWidthResourceStory?> =
        moshi.adapter(
            FixedWidthResourceStory::class.java, emptySet(), "fixedWidthFull"
        )

    /**
     * gender has its own non-null String adapter, and fromJson checks its result so that an
     * explicit JSON null fails instead of reaching the constructor.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "gender"
    )

    @Volatile
    private var constructorRef: Constructor<ApiMascotHeadStory>? = null

    override fun fromJson(reader: JsonReader): ApiMascotHeadStory? {
        // Each bit stands for one constructor parameter, and a set bit tells the default-argument
        // constructor to use that parameter's default. Only gender clears its bit (bit 8, 0x100),
        // so after the loop mask is either -1 or 0xfffffeff.
        var mask = -1
        var id: Long? = null
        var categoryId: Int? = null
        var name: String? = null
        var chinX: Float? = null
        var chinY: Float? = null
        var fixedWidthFull: FixedWidthResourceStory? = null
        var fixedWidthMedium: FixedWidthResourceStory? = null
        var fixedWidthSmall: FixedWidthResourceStory? = null
        var gender: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    categoryId = intAdapter.fromJson(reader)
                    if (categoryId == null) {
                        throw unexpectedNull("categoryId", "categoryId", reader)
                    }
                }

                // name accepts both an explicit null and a missing key, and either way it is left
                // null.
                2 -> name = nullableStringAdapter.fromJson(reader)
                3 -> {
                    chinX = floatAdapter.fromJson(reader)
                    if (chinX == null) {
                        throw unexpectedNull("chinX", "chinX", reader)
                    }
                }

                4 -> {
                    chinY = floatAdapter.fromJson(reader)
                    if (chinY == null) {
                        throw unexpectedNull("chinY", "chinY", reader)
                    }
                }

                5 -> {
                    fixedWidthFull = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                }

                6 -> {
                    fixedWidthMedium = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                }

                7 -> {
                    fixedWidthSmall = nullableFixedWidthResourceStoryAdapter.fromJson(reader)
                }

                8 -> {
                    gender = stringAdapter.fromJson(reader)
                        ?: throw unexpectedNull("gender", "gender", reader)
                    // A present gender clears bit 8, which lets the direct constructor path below
                    // run.
                    mask = mask and 0x100.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including nested objects and arrays, so
                    // the reader stays aligned on the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with gender present, mask = -1 and 0x100.inv() = 0xfffffeff, so this branch
        // runs. Here gender is non-null because its key was read, and an absent id, categoryId,
        // chinX or chinY still throws missingProperty.
        if (mask == 0xfffffeff.toInt()) {
            // All parameters of the primary constructor are provided
            return ApiMascotHeadStory(
                id = id ?: throw missingProperty("id", "id", reader),
                categoryId = categoryId ?: throw missingProperty("categoryId", "categoryId", reader),
                name = name,
                chinX = chinX ?: throw missingProperty("chinX", "chinX", reader),
                chinY = chinY ?: throw missingProperty("chinY", "chinY", reader),
                fixedWidthFull = fixedWidthFull,
                fixedWidthMedium = fixedWidthMedium,
                fixedWidthSmall = fixedWidthSmall,
                gender = gender as String
            )
        } else {
            // Reflectively invoke the synthetic primary constructor that has the default arguments
            var localConstructor = constructorRef
            // The lookup lists every parameter type, then an int for the mask and the marker type,
            // matching the signature of the Kotlin default-argument constructor; any mismatch
            // makes getDeclaredConstructor throw NoSuchMethodException.
            if (localConstructor == null) {
                localConstructor = ApiMascotHeadStory::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    String::class.java, Float::class.javaPrimitiveType,
                    Float::class.javaPrimitiveType,
                    FixedWidthResourceStory::class.java,
                    FixedWidthResourceStory::class.java,
                    FixedWidthResourceStory::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }
            // Reached only when gender was absent. The mask is then -1, so bit 8 is set and gender
            // takes its default, while the required properties still throw missingProperty if
            // absent.
            return localConstructor!!.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                categoryId ?: throw missingProperty("categoryId", "categoryId", reader),
                name,
                chinX ?: throw missingProperty("chinX", "chinX", reader),
                chinY ?: throw missingProperty("chinY", "chinY", reader),
                fixedWidthFull,
                fixedWidthMedium,
                fixedWidthSmall,
                gender,
                mask, // bits of the parameters to fill with defaults
                null // default constructor marker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiMascotHeadStory?) {
        // Writing a null value is refused here, so callers that need null output must wrap the
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are always written in declaration order, using the same property adapters that
        // fromJson reads with.
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)
        writer.name("categoryId")
        intAdapter.toJson(writer, value.categoryId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("chinX")
        floatAdapter.toJson(writer, value.chinX)
        writer.name("chinY")
        floatAdapter.toJson(writer, value.chinY)
        writer.name("fixedWidthFull")
        nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthFull)
        writer.name("fixedWidthMedium")
        nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthMedium)
        writer.name("fixedWidthSmall")
        nullableFixedWidthResourceStoryAdapter.toJson(writer, value.fixedWidthSmall)
        writer.name("gender")
        stringAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ApiMascotHeadStory").append(')')
        }
    }
}
