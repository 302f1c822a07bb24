/*
 * Reads and writes an ApiStoryList as a JSON object through Moshi. The constructor asks the given
 * Moshi for one adapter per property, once. fromJson and toJson then pass each value to the
 * adapter that matches its key, so the options order and the adapter fields must line up. Reading
 * collects values into nullable locals and builds the result only after the closing brace, which
 * is where a missing stories list is rejected. Writing emits every key in a fixed order.
 */
package com.quadarix.bobblesdk.stories.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.squareup.moshi.internal.Util

public class ApiStoryListJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ApiStoryList>() {
    /**
     * selectName returns the position of a key in this list, so the when branches 0 to 5 below
     * depend on this order; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stories",
        "characters",
        "accessories",
        "expressions",
        "wigs",
        "nextToken",
    )

    /**
     * Only stories gets a non-null list type here, matching the required checks on stories in
     * fromJson; the other list adapters are typed to allow null.
     */
    private val storiesAdapter: JsonAdapter<List<ApiStory>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiStory::class.java),
        emptySet(), "stories")

    private val charactersAdapter: JsonAdapter<List<ApiMascotHeadStory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiMascotHeadStory::class.java),
        emptySet(),
        "characters")

    private val accessoriesAdapter: JsonAdapter<List<Accessory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Accessory::class.java),
        emptySet(), "accessories")

    private val expressionsAdapter: JsonAdapter<List<Expression>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
        emptySet(), "expressions")

    private val wigsAdapter: JsonAdapter<List<Wig>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java),
        emptySet(), "wigs")

    private val nextTokenAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java,
        emptySet(), "nextToken")

    override fun toString(): String = "GeneratedJsonAdapter(${"ApiStoryList"})"

    override fun fromJson(reader: JsonReader): ApiStoryList {
        // Each property starts as null so that a key that never appears can be told apart after
        // the loop; if a key repeats, the later value overwrites the earlier one.
        var stories: List<ApiStory>? = null
        var characters: List<ApiMascotHeadStory>? = null
        var accessories: List<Accessory>? = null
        var expressions: List<Expression>? = null
        var wigs: List<Wig>? = null
        var nextToken: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for stories throws at once, while an absent key is caught after the
                // loop; in both cases reading ends with an error rather than an empty list.
                0 -> stories = storiesAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("stories", "stories", reader)
                1 -> characters = charactersAdapter.fromJson(reader)
                2 -> accessories = accessoriesAdapter.fromJson(reader)
                3 -> expressions = this.expressionsAdapter.fromJson(reader)
                4 -> wigs = wigsAdapter.fromJson(reader)
                5 -> nextToken = nextTokenAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // On -1 the unknown name is still unread, so skipName must come first;
                    // skipValue then drops the whole value, nested objects included. For example,
                    // {"stories":[],"extra":{"a":1}} reads as an empty stories list with every
                    // other property null.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Construction waits until after endObject, so a missing stories key is reported only once
        // the whole object has been consumed.
        return ApiStoryList(
            stories = stories ?: throw Util.missingProperty("stories", "stories", reader),
            characters = characters,
            accessories = accessories,
            expressions = expressions,
            wigs = wigs,
            nextToken = nextToken,
        )
    }

    /**
     * Keys are written in the same order as options, each through its own adapter. A null property
     * still has its name written first; what follows is left to that property's adapter and the
     * writer's settings.
     */
    override fun toJson(writer: JsonWriter, value_: ApiStoryList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stories")
        storiesAdapter.toJson(writer, value_.stories)
        writer.name("characters")
        charactersAdapter.toJson(writer, value_.characters)
        writer.name("accessories")
        accessoriesAdapter.toJson(writer, value_.accessories)
        writer.name("expressions")
        expressionsAdapter.toJson(writer, value_.expressions)
        writer.name("wigs")
        wigsAdapter.toJson(writer, value_.wigs)
        writer.name("nextToken")
        nextTokenAdapter.toJson(writer, value_.nextToken)
        writer.endObject()
    }
}
