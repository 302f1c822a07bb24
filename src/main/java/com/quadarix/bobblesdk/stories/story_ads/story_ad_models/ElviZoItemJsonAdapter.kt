/*
 * Converts ElviZoItem to and from a JSON object with short keys. fromJson matches each key against
 * options and decodes its value with one of five delegate adapters taken from the Moshi instance.
 * For each optional property it reads, it clears one bit of a mask. If all six optional properties
 * were read, it calls the primary constructor. Otherwise it calls the defaulting constructor
 * through reflection, cached in constructorRef, and the mask picks which parameters take their
 * Kotlin defaults.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.interfaces.BobbleContent
import com.quadarix.bobblesdk.core.story_ads.VelviTecStoryResponsePayload
import com.quadarix.bobblesdk.stories.data.model.api.ApiStory
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ElviZoItem], reading and writing its short wire keys.
 */
internal class ElviZoItemJsonAdapter(moshi: Moshi) : JsonAdapter<ElviZoItem>() {

    /**
     * selectName returns a key's position in this list, so the order fixes the when branches in
     * fromJson: 0 id, 1 iats, 2 iatr, 3 vats, 4 vatr, 5 cta, 6 rawd; toJson writes the same keys.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "iats", "iatr", "vats", "vatr", "cta", "rawd"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!, emptySet<Annotation>(), "id"
    )
    /**
     * Shared by both asset strings, iats and vats; the last argument only names the property in
     * lookup errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet<Annotation>(), "imageAsset"
    )
    /**
     * Shared by iatr and vatr.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(
        Float::class.javaPrimitiveType!!, emptySet<Annotation>(), "imageAssetAspectRatio"
    )
    private val ctaListAdapter: JsonAdapter<List<Cta>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Cta::class.java), emptySet<Annotation>(), "cta"
    )
    private val apiStoryAdapter: JsonAdapter<ApiStory> = moshi.adapter(
        ApiStory::class.java, emptySet<Annotation>(), "apiStory"
    )

    @Volatile
    private var constructorRef: Constructor<ElviZoItem>? = null

    override fun fromJson(reader: JsonReader): ElviZoItem {
        var id: Int? = null
        var imageAsset: String? = null
        // Seeded with 0.0f rather than null because an unread ratio is still passed to a primitive
        // float parameter of the defaulting constructor, and a null could not be unboxed there.
        var imageAssetAspectRatio: Float? = 0.0f
        var videoAsset: String? = null
        var videoAssetAspectRatio: Float? = 0.0f
        var cta: List<Cta>? = null
        var apiStory: ApiStory? = null
        // A set bit marks a property that was not read and takes its default value.
        var u = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped together with their values, so extra fields in
            // the payload are ignored.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit null id is rejected here; a missing id key is caught after the
                    // loop.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }

                1 -> {
                    imageAsset = stringAdapter.fromJson(reader)
                    // Clears bit 1; a null string is kept as is, since no check follows.
                    u = u and 0xfffffffd.toInt()
                }

                2 -> {
                    imageAssetAspectRatio = floatAdapter.fromJson(reader)
                    // The ratios are non-null, so a JSON null fails even though an absent key is
                    // allowed.
                    if (imageAssetAspectRatio == null) {
                        throw Util.unexpectedNull(
                            "imageAssetAspectRatio", "iatr", reader
                        )
                    }
                    u = u and 0xfffffffb.toInt()
                }

                3 -> {
                    videoAsset = stringAdapter.fromJson(reader)
                    u = u and 0xfffffff7.toInt()
                }

                4 -> {
                    videoAssetAspectRatio = floatAdapter.fromJson(reader)
                    if (videoAssetAspectRatio == null) {
                        throw Util.unexpectedNull(
                            "videoAssetAspectRatio", "vatr", reader
                        )
                    }
                    u = u and 0xffffffef.toInt()
                }

                5 -> {
                    cta = ctaListAdapter.fromJson(reader)
                    u = u and 0xffffffdf.toInt()
                }

                6 -> {
                    apiStory = apiStoryAdapter.fromJson(reader)
                    u = u and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // -127 has every bit set except bits 1 to 6, so all six optional properties were read; bit
        // 0 for id is never cleared because id has no default. Example: a payload with only id and
        // iats leaves u = -3, with bits 2 to 6 still set, so the defaulting constructor runs and
        // fills the other five properties.
        if (u == -127) {
            val idValue = id ?: throw Util.missingProperty("id", "id", reader)
            return ElviZoItem(
                id = idValue,
                imageAsset = imageAsset,
                imageAssetAspectRatio = imageAssetAspectRatio!!,
                videoAsset = videoAsset,
                videoAssetAspectRatio = videoAssetAspectRatio!!,
                cta = cta,
                apiStory = apiStory,
            )
        }
        // The defaulting constructor also takes a BobbleContent.Type and a
        // VelviTecStoryResponsePayload that are never read from JSON. Both are passed null,
        // and their bits 7 and 8 stay set, so they get their defaults.
        val localConstructor = constructorRef ?: ElviZoItem::class.java
            .getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Float::class.javaPrimitiveType,
                String::class.java,
                Float::class.javaPrimitiveType,
                List::class.java,
                ApiStory::class.java,
                BobbleContent.Type::class.java,
                VelviTecStoryResponsePayload::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Throws missingProperty when the object had no id key, before any reflective call is
        // made.
        val idValue = id ?: throw Util.missingProperty("id", "id", reader)
        // Arguments follow the getDeclaredConstructor list: the seven properties, two nulls for
        // the unread parameters, the mask, then null for the marker.
        return localConstructor.newInstance(
            idValue,
            imageAsset,
            imageAssetAspectRatio,
            videoAsset,
            videoAssetAspectRatio,
            cta,
            apiStory,
            null,
            null,
            u,
            null,
        )
    }

    /**
     * Only non-null items are written; callers with nullable values need nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ElviZoItem?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // Keys are written in a fixed order, and the nullable fields (iats, vats, cta, rawd) are
        // handed to their adapters even when null.
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("iats")
        stringAdapter.toJson(writer, value_.imageAsset)
        writer.name("iatr")
        floatAdapter.toJson(writer, value_.imageAssetAspectRatio)
        writer.name("vats")
        stringAdapter.toJson(writer, value_.videoAsset)
        writer.name("vatr")
        floatAdapter.toJson(writer, value_.videoAssetAspectRatio)
        writer.name("cta")
        ctaListAdapter.toJson(writer, value_.cta)
        writer.name("rawd")
        apiStoryAdapter.toJson(writer, value_.apiStory)
        writer.endObject()
    }

    /**
     * Label shown when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(ElviZoItem)"
}
