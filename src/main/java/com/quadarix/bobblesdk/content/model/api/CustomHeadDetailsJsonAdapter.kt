/*
 * Converts CustomHeadDetails to and from JSON with Moshi. fromJson matches each key against
 * options, reads it with the matching sub-adapter and clears a bit in mask0 for each parameter
 * that has a default. After the object ends, it calls the constructor directly when every
 * defaulted field was present, and otherwise calls the cached synthetic constructor that fills in
 * defaults. toJson writes all ten fields in options order. Missing or null required fields throw
 * before any instance is built.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util
import com.quadarix.bobblesdk.content.moshi.LinkedHashMapAnnotation

import java.lang.reflect.Constructor
import java.util.LinkedHashMap

class CustomHeadDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CustomHeadDetails>() {
    /**
     * Key order here fixes the index that selectName returns, so the when branches 0 to 9 depend
     * on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "originalHeight", "originalWidth", "headType", "position", "maskImageReplacementColors",
        "maskImageTemplateColors", "maskImageTemplateColorReplacementThresholdPercentage", "expressionId",
        "wigId", "accessoryIds"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "originalHeight")

    /**
     * Asks for the boxed Integer type so the read value may be null; it serves headType,
     * expressionId and wigId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "headType")

    private val customHeadPositionAdapter: JsonAdapter<CustomHeadPosition> = moshi.adapter(CustomHeadPosition::class.java, emptySet(), "position")

    /**
     * Qualified with LinkedHashMapAnnotation so Moshi looks up the adapter registered for that
     * qualifier; one instance serves both mask color maps.
     */
    private val nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter: JsonAdapter<LinkedHashMap<String, String>?> =
        moshi.adapter(Types.newParameterizedType(LinkedHashMap::class.java, String::class.java, String::class.java),
            setOf(LinkedHashMapAnnotation()), "maskImageReplacementColors")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(), "accessoryIds")

    // Cached synthetic constructor that fills in defaults from the bit mask
    @Volatile
    private var constructorRef: Constructor<CustomHeadDetails>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"CustomHeadDetails"})"
    override fun fromJson(reader: JsonReader): CustomHeadDetails {
        var originalHeight: Int? = null
        var originalWidth: Int? = null
        var headType: Int? = null
        var position: CustomHeadPosition? = null
        var maskImageReplacementColors: LinkedHashMap<String, String>? = null
        var maskImageTemplateColors: LinkedHashMap<String, String>? = null
        // Starts at 0 rather than null so the value can go into the synthetic constructor's
        // primitive int slot; when the key is absent bit 6 stays set and the declared default of
        // 15 is used instead of this 0.
        var maskImageTemplateColorReplacementThresholdPercentage: Int? = 0
        var expressionId: Int? = null
        var wigId: Int? = null
        var accessoryIds: List<Int>? = null
        // All bits start set; bit i stands for constructor parameter i and is cleared once a
        // parameter with a default is read, so a bit still set later tells the synthetic
        // constructor to use that parameter's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again and overwrites the earlier value, since each branch
            // simply reassigns.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a non-null field fails here, while an absent key
                    // is only reported after endObject by missingProperty.
                    originalHeight = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalHeight", "originalHeight", reader)
                }
                1 -> {
                    originalWidth = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("originalWidth", "originalWidth", reader)
                }
                2 -> {
                    headType = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    position = this.customHeadPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
                }
                4 -> {
                    maskImageReplacementColors = this.nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    maskImageTemplateColors = this.nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    maskImageTemplateColorReplacementThresholdPercentage = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "maskImageTemplateColorReplacementThresholdPercentage",
                            "maskImageTemplateColorReplacementThresholdPercentage", reader
                        )
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    // expressionId and wigId have no declared default, so they clear no bit and
                    // stay null when absent.
                    expressionId = this.nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    wigId = this.nullableIntAdapter.fromJson(reader)
                }
                9 -> {
                    accessoryIds = this.nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 512.inv()
                }
            }
        }
        reader.endObject()
        // The five defaulted parameters sit at positions 2, 4, 5, 6 and 9, worth 4+16+32+64+512 =
        // 628, and -1 with those bits cleared is -629; equality means all five keys were present,
        // so the plain constructor is called without reflection.
        if (mask0 == -629) {
            val originalHeight_ = originalHeight ?: throw Util.missingProperty("originalHeight", "originalHeight", reader)
            val originalWidth_ = originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader)
            @Suppress("UNCHECKED_CAST")
            return CustomHeadDetails(
                originalHeight = originalHeight_,
                originalWidth = originalWidth_,
                headType = headType,
                position = position ?: throw Util.missingProperty("position", "position", reader),
                maskImageReplacementColors = maskImageReplacementColors,
                maskImageTemplateColors = maskImageTemplateColors,
                maskImageTemplateColorReplacementThresholdPercentage = maskImageTemplateColorReplacementThresholdPercentage!!,
                expressionId = expressionId,
                wigId = wigId,
                accessoryIds = accessoryIds
            )
        } else {
            // The synthetic constructor takes the ten parameters, then the int mask and a
            // DefaultConstructorMarker; it is looked up once and kept in the volatile
            // constructorRef, and a concurrent first call may repeat the lookup.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CustomHeadDetails> = this.constructorRef ?:
            CustomHeadDetails::class.java.getDeclaredConstructor( Int::class.java,
                Int::class.java,Int::class.javaObjectType,CustomHeadPosition::class.java,LinkedHashMap::class.java,
                LinkedHashMap::class.java,Int::class.java,Int::class.javaObjectType,Int::class.javaObjectType,
                List::class.java,Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // Example: if only headType is missing, mask0 is -629 with bit 2 set, i.e. -625, so
            // the constructor gives headType its default null and takes the other values as read;
            // the trailing null fills the marker slot.
            return localConstructor.newInstance(originalHeight ?: throw Util.missingProperty("originalHeight",
                "originalHeight", reader),originalWidth ?: throw Util.missingProperty("originalWidth", "originalWidth", reader), headType,
                position ?: throw Util.missingProperty("position", "position", reader), maskImageReplacementColors, maskImageTemplateColors,
                maskImageTemplateColorReplacementThresholdPercentage, expressionId, wigId, accessoryIds, mask0, null)
        }
    }

    /**
     * Writes every field under its own key in the same order as options, passing nullable fields
     * to their nullable adapters unchanged.
     */
    override fun toJson(writer: JsonWriter, value_: CustomHeadDetails?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("originalHeight")
        this.intAdapter.toJson(writer, value_ .originalHeight)
        writer.name("originalWidth")
        this.intAdapter.toJson(writer, value_ .originalWidth)
        writer.name("headType")
        this.nullableIntAdapter.toJson(writer, value_.headType)
        writer.name("position")
        this.customHeadPositionAdapter.toJson(writer, value_.position)
        writer.name("maskImageReplacementColors")
        this.nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.toJson(writer, value_.maskImageReplacementColors)
        writer.name("maskImageTemplateColors")
        this.nullableLinkedHashMapOfStringStringAtLinkedHashMapAnnotationAdapter.toJson(writer, value_.maskImageTemplateColors)
        writer.name("maskImageTemplateColorReplacementThresholdPercentage")
        this.intAdapter.toJson(writer, value_.maskImageTemplateColorReplacementThresholdPercentage)
        writer.name("expressionId")
        this.nullableIntAdapter.toJson(writer, value_.expressionId)
        writer.name("wigId")
        this.nullableIntAdapter.toJson(writer, value_.wigId)
        writer.name("accessoryIds")
        this.nullableListOfIntAdapter.toJson(writer, value_.accessoryIds)
        writer.endObject()
    }
}
