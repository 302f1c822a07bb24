/*
 * Converts ElviZoResponse to and from a JSON object with five list-valued keys. fromJson decodes
 * each known key with a list adapter for its element type, rejects an explicit null, and clears
 * one bit in a mask per key read. When all five keys appear, it builds the response directly. When
 * any key is missing, it calls the defaulting constructor, cached in constructorRef, and the mask
 * makes each missing list take its empty default. toJson always writes all five keys in the same
 * order.
 */
package com.quadarix.bobblesdk.stories.story_ads.story_ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * JSON adapter for [ElviZoResponse].
 */
internal class ElviZoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ElviZoResponse>() {

    /**
     * Positions 0 to 4 in this list are the when branches in fromJson, and each branch clears the
     * bit with the same number.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stories", "characters", "expressions", "wigs", "accessories"
    )
    /**
     * Element types come from Types.newParameterizedType, so Moshi resolves the adapter for
     * ElviZoItem, and likewise for the other element types, when this adapter is built.
     */
    private val storiesAdapter: JsonAdapter<List<ElviZoItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ElviZoItem::class.java), emptySet<Annotation>(), "stories"
    )
    private val charactersAdapter: JsonAdapter<List<ApiMascotHeadStory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java), emptySet<Annotation>(),
        "characters"
    )
    private val expressionsAdapter: JsonAdapter<List<Expression>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Expression::class.java), emptySet<Annotation>(), "expressions"
    )
    private val wigsAdapter: JsonAdapter<List<Wig>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Wig::class.java), emptySet<Annotation>(), "wigs"
    )
    private val accessoriesAdapter: JsonAdapter<List<Accessory>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Accessory::class.java), emptySet<Annotation>(), "accessories"
    )

    /**
     * Filled on the first decode that lacks a key, so later decodes skip the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ElviZoResponse>? = null

    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ElviZoResponse {
        // Unread lists stay null and are passed as null to the defaulting constructor, whose mask
        // swaps them for emptyList().
        var stories: List<ElviZoItem>? = null
        var characters: List<ApiMascotHeadStory>? = null
        var expressions: List<Expression>? = null
        var wigs: List<Wig>? = null
        var accessories: List<Accessory>? = null
        // A set bit marks a property that was not read and takes its default value.
        var u = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped with their values.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    stories = storiesAdapter.fromJson(reader)
                    // A key present with a null value fails; only an absent key falls back to the
                    // empty default.
                    if (stories == null) {
                        throw Util.unexpectedNull("stories", "stories", reader)
                    }
                    // Bit n matches option n, so clearing bit 0 records that stories was read.
                    u = u and 0xfffffffe.toInt()
                }

                1 -> {
                    characters = charactersAdapter.fromJson(reader)
                    if (characters == null) {
                        throw Util.unexpectedNull("characters", "characters", reader)
                    }
                    u = u and 0xfffffffd.toInt()
                }

                2 -> {
                    expressions = expressionsAdapter.fromJson(reader)
                    if (expressions == null) {
                        throw Util.unexpectedNull("expressions", "expressions", reader)
                    }
                    u = u and 0xfffffffb.toInt()
                }

                3 -> {
                    wigs = wigsAdapter.fromJson(reader)
                    if (wigs == null) {
                        throw Util.unexpectedNull("wigs", "wigs", reader)
                    }
                    u = u and 0xfffffff7.toInt()
                }

                4 -> {
                    accessories = accessoriesAdapter.fromJson(reader)
                    if (accessories == null) {
                        throw Util.unexpectedNull("accessories", "accessories", reader)
                    }
                    u = u and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // -32 has bits 0 to 4 cleared, meaning all five keys were read, so the !! casts cannot
        // fail. Example: a payload with only stories gives u = -2, and the other four lists become
        // empty through the defaulting constructor.
        if (u == -32) {
            return ElviZoResponse(
                stories = stories!!,
                characters = characters!!,
                expressions = expressions!!,
                wigs = wigs!!,
                accessories = accessories!!,
            )
        }
        // Otherwise the defaulting constructor is used. It takes the five lists, then the mask
        // saying which of them to replace with their empty default, then one more parameter of
        // type Util.DEFAULT_CONSTRUCTOR_MARKER, which is passed null.
        val localConstructor = constructorRef ?: ElviZoResponse::class.java
            .getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
        // Argument order matches the parameter list above: the five lists, the mask, then null for
        // the marker.
        return localConstructor.newInstance(
            stories, characters, expressions, wigs, accessories, u, null,
        )
    }

    /**
     * Throws for null; wrap with nullSafe() to accept nullable responses.
     */
    override fun toJson(writer: JsonWriter, value_: ElviZoResponse?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // All five lists are written, empty ones as [], so rereading the output clears every bit
        // and takes the direct constructor path.
        writer.name("stories")
        storiesAdapter.toJson(writer, value_.stories)
        writer.name("characters")
        charactersAdapter.toJson(writer, value_.characters)
        writer.name("expressions")
        expressionsAdapter.toJson(writer, value_.expressions)
        writer.name("wigs")
        wigsAdapter.toJson(writer, value_.wigs)
        writer.name("accessories")
        accessoriesAdapter.toJson(writer, value_.accessories)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(ElviZoResponse)"
}
