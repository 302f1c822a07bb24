/*
 * Converts DrawerCategoryDTO to and from JSON with Moshi, passing each field to a per-type adapter
 * that is built once in the constructor. fromJson reads keys in any order, skips unknown ones, and
 * keeps an int bit mask of which defaulted fields it has seen. The keys id and name must be
 * present. When every defaulted field was read, the normal constructor is called; otherwise the
 * Kotlin synthetic defaults constructor is looked up once, cached, and given the mask so that it
 * fills in the missing defaults. toJson writes all seven fields in a fixed order.
 */
package com.quadarix.bobblesdk.contentsuggestion.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_suggestions.data.remote.model.PaginationDetails
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DrawerCategoryDTOJsonAdapter(moshi: Moshi) : JsonAdapter<DrawerCategoryDTO>() {
    /**
     * selectName returns a key's index in this list, so the when branches 0 to 6 depend on this
     * exact order. The same index is the constructor parameter position whose bit is cleared in
     * the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "name", "paginationDetails", "suggestionDrawerAspectRatio",
        "suggestionDrawerContentPlaceholderAspectRatio", "enableContentPrediction",
        "contentTypes")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    /**
     * The adapter is built for MutableMap<String, String>, which is the same java.util.Map type as
     * the declared Map.
     */
    private val mapAdapter: JsonAdapter<Map<String, String>> =
        moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
        String::class.java), emptySet(), "name")
    private val paginationDetailsAdapter: JsonAdapter<PaginationDetails?> =
        moshi.adapter(PaginationDetails::class.java, emptySet(),
        "paginationDetails")
    /**
     * One float adapter is shared by both aspect ratio keys.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(),
        "suggestionDrawerAspectRatio")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "enableContentPrediction")
    private val listAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "contentTypes")

    @Volatile
    private var constructorRef: Constructor<DrawerCategoryDTO>? = null

    /**
     * The capacity of 39 is exactly the length of GeneratedJsonAdapter(DrawerCategoryDTO).
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DrawerCategoryDTO").append(')')
    }

    override
    fun fromJson(reader: JsonReader): DrawerCategoryDTO {
        // These are placeholders for defaulted fields. If a key is absent, its 0f or false value
        // still reaches the defaults constructor, which ignores it because the matching mask bit
        // is still set.
        var suggestionDrawerAspectRatio: Float? = 0f
        var enableContentPrediction: Boolean? = false
        reader.beginObject()
        // Starts with every bit set. Reading a defaulted field clears bit n for parameter n; bits
        // 0 and 1, for id and name, are never cleared.
        var  mask =  -1
        var id: Int? = null
        var name: Map<String, String>? = null
        var paginationDetails: PaginationDetails? = null
        // Starts as the same 0f placeholder. If the key is absent, bit 4 stays set and the default
        // of 1f replaces it.
        var suggestionDrawerContentPlaceholderAspectRatio: Float? =
            suggestionDrawerAspectRatio
        var contentTypes: List<String>? = null
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    // For an unknown key, both the name and its value are skipped so the reader
                    // lines up on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws here instead of counting as a missing key, and this
                // holds for every field except paginationDetails.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> name = mapAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("name", "name", reader)
                2 -> {
                    paginationDetails = paginationDetailsAdapter.fromJson(reader)
                    // paginationDetails is nullable, so a JSON null still clears bit 2 and stays
                    // null instead of taking the default.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    suggestionDrawerAspectRatio = floatAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("suggestionDrawerAspectRatio",
                                "suggestionDrawerAspectRatio", reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    suggestionDrawerContentPlaceholderAspectRatio = floatAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("suggestionDrawerContentPlaceholderAspectRatio",
                            "suggestionDrawerContentPlaceholderAspectRatio", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    enableContentPrediction = booleanAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("enableContentPrediction", "enableContentPrediction",
                                reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    contentTypes = listAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contentTypes", "contentTypes", reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                else -> Unit
            }
        }
        reader.endObject()
        // 0xffffff83 is -1 with bits 2 to 6 cleared, which means all five defaulted fields were
        // read. For example, reading all seven keys gives -1 & ~0x04 & ~0x08 & ~0x10 & ~0x20 &
        // ~0x40 = 0xffffff83, so the !! operators and the contentTypes cast see values that were
        // read.
        return if (mask == 0xffffff83.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            DrawerCategoryDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                paginationDetails = paginationDetails,
                suggestionDrawerAspectRatio = suggestionDrawerAspectRatio!!,
                suggestionDrawerContentPlaceholderAspectRatio =
                        suggestionDrawerContentPlaceholderAspectRatio!!,
                enableContentPrediction = enableContentPrediction!!,
                contentTypes = contentTypes as List<String>
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val localConstructor: Constructor<DrawerCategoryDTO> = this.constructorRef ?:
                    DrawerCategoryDTO::class.java.getDeclaredConstructor(Int::class.java,
                        MutableMap::class.java, PaginationDetails::class.java, Float::class.javaPrimitiveType,
                        Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        MutableList::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            // Stores the constructor found on first use so that later calls skip
                            // getDeclaredConstructor. Its parameters are the seven properties,
                            // then the int mask, then the marker.
                            this.constructorRef = it }
            // For example, JSON with only id, name and contentTypes leaves the mask at 0xffffffbf.
            // Bits 2 to 5 stay set, so the result gets null, 3.6f, 1f and false for those fields,
            // plus the contentTypes list that was read.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                paginationDetails,
                suggestionDrawerAspectRatio,
                suggestionDrawerContentPlaceholderAspectRatio,
                enableContentPrediction,
                contentTypes,
                mask,
                null
            )
        }
    }

    override
    /**
     * Null input is rejected, so callers that need nullable output must wrap the adapter with
     * nullSafe().
     */
    fun toJson(writer: JsonWriter, dto: DrawerCategoryDTO?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, including a null paginationDetails handed to its adapter, in
        // the same order as the options list.
        writer.name("id")
        this.intAdapter.toJson(writer, dto.id)
        writer.name("name")
        this.mapAdapter.toJson(writer, dto.name)
        writer.name("paginationDetails")
        this.paginationDetailsAdapter.toJson(writer, dto.paginationDetails)
        writer.name("suggestionDrawerAspectRatio")
        this.floatAdapter.toJson(writer, dto.suggestionDrawerAspectRatio)
        writer.name("suggestionDrawerContentPlaceholderAspectRatio")
        this.floatAdapter.toJson(writer, dto.suggestionDrawerContentPlaceholderAspectRatio)
        writer.name("enableContentPrediction")
        this.booleanAdapter.toJson(writer, dto.enableContentPrediction)
        writer.name("contentTypes")
        this.listAdapter.toJson(writer, dto.contentTypes)
        writer.endObject()
    }
}
