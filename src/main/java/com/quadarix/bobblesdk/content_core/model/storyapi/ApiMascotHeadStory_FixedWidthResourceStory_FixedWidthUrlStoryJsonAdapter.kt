/*
 * Converts the url/nonWatermarkedURL JSON object to and from FixedWidthUrlStory, reading both
 * nullable strings with one shared adapter. fromJson records in a bit mask whether
 * nonWatermarkedURL appeared. If it did, the plain constructor is used; otherwise a cached
 * default-argument constructor fills that property from its default. toJson always writes both
 * keys.
 */
package com.quadarix.bobblesdk.content_core.model.storyapi

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.content_core.model.storyapi.ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory
import java.lang.reflect.Constructor

class ApiMascotHeadStory_FixedWidthResourceStory_FixedWidthUrlStoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<FixedWidthUrlStory>() {
    /**
     * Index 0 is url and index 1 is nonWatermarkedURL, matching the branches of the when in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "nonWatermarkedURL")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "url"
    )

    @Volatile
    private var constructorRef: Constructor<FixedWidthUrlStory>? = null
    override fun fromJson(reader: JsonReader): FixedWidthUrlStory? {
        var url: String? = null
        var nonWatermarkedURL: String? = null
        // Only bit 1, for nonWatermarkedURL, is ever cleared, and the bit for url stays set.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // url may be null or absent, and neither case changes the mask.
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> {
                    nonWatermarkedURL = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null
                    // stays null instead of being replaced by the default.
                    mask = mask and 0xfffffffd.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"url": "a"} leaves mask at -1 and goes to the else branch, where bit 1 gives
        // nonWatermarkedURL its default. Adding a nonWatermarkedURL key makes mask 0xfffffffd, and
        // this branch runs instead.
        if (mask == 0xfffffffd.toInt()) {
            // All parameters of the primary constructor are provided
            return FixedWidthUrlStory(url, nonWatermarkedURL)
        } else {
            // Reflectively invoke the synthetic primary constructor that has the default arguments
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The lookup lists the two String parameters, then the int mask and the marker
                // type that the Kotlin default-argument constructor takes.
                localConstructor = FixedWidthUrlStory::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // The arguments follow the order of the lookup above: the two strings, then the mask,
            // then null for the marker parameter.
            return localConstructor!!.newInstance(
                url,
                nonWatermarkedURL,
                mask, // bits of the parameters to fill with defaults
                null // default constructor marker
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: FixedWidthUrlStory?) {
        // Null values are refused, so the adapter must be wrapped with nullSafe() to write them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("nonWatermarkedURL")
        nullableStringAdapter.toJson(writer, value.nonWatermarkedURL)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(83) {
            append("GeneratedJsonAdapter(")
                .append("ApiMascotHeadStory.FixedWidthResourceStory.FixedWidthUrlStory").append(')')
        }
    }
}
