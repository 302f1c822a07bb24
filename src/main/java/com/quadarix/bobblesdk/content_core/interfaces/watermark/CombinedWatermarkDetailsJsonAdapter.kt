/*
 * Converts CombinedWatermarkDetails to and from JSON with Moshi, handing each of the three nested
 * detail objects and the preferredWatermark string to its own delegate adapter, built once in the
 * constructor. fromJson reads fields in any order into locals and records in a bit mask which
 * constructor parameters were seen. It then builds the object either through the plain constructor
 * or through Kotlin's default-arguments constructor, which is found by reflection and cached.
 * preferredWatermark is not a constructor parameter, so it can only be assigned once the instance
 * exists.
 */
package com.quadarix.bobblesdk.content_core.interfaces.watermark

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.AnimatedWaterMarkDetails
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.CornerAlignedWatermarkDetails
import com.quadarix.bobblesdk.content_core.interfaces.watermark.WatermarkDetails.StaticWaterMarkDetails
import java.lang.reflect.Constructor

class CombinedWatermarkDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<CombinedWatermarkDetails>() {
    /**
     * Keys are matched by position: selectName returns 0 to 3 in this order, and the when branches
     * in fromJson depend on that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("staticContentWatermarkDetails",
            "staticContentCornerWatermarkDetails", "animatedWatermarkDetails", "preferredWatermark")

    private val nullableStaticWaterMarkDetailsAdapter:
            JsonAdapter<StaticWaterMarkDetails?> =
            moshi.adapter<StaticWaterMarkDetails?>(StaticWaterMarkDetails::class.java,
                    emptySet(), "staticContentWatermarkDetails")

    private val nullableCornerAlignedWatermarkDetailsAdapter:
            JsonAdapter<CornerAlignedWatermarkDetails?> =
            moshi.adapter<CornerAlignedWatermarkDetails?>(CornerAlignedWatermarkDetails::class.java,
                    emptySet(), "staticContentCornerWatermarkDetails")

    private val nullableAnimatedWaterMarkDetailsAdapter:
            JsonAdapter<AnimatedWaterMarkDetails?> =
            moshi.adapter<AnimatedWaterMarkDetails?>(AnimatedWaterMarkDetails::class.java,
                    emptySet(), "animatedWatermarkDetails")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "preferredWatermark")

    @Volatile
    private var constructorRef: Constructor<CombinedWatermarkDetails>? = null
    /**
     * Capacity 46 is exactly the length of GeneratedJsonAdapter(CombinedWatermarkDetails): 21 + 24
     * + 1 characters.
     */
    override fun toString(): String = buildString(46) {
                append("GeneratedJsonAdapter(").append("CombinedWatermarkDetails").append(')') }
    override fun fromJson(reader: com.squareup.moshi.JsonReader): CombinedWatermarkDetails {
        var staticContentWatermarkDetails: StaticWaterMarkDetails? = null
        var staticContentCornerWatermarkDetails: CornerAlignedWatermarkDetails? = null
        var animatedWatermarkDetails: AnimatedWaterMarkDetails? = null
        var deferredPreferredWatermark: String? = null
        // Bits still set mark constructor parameters that keep their default values
        var mask0 = -1
        // Separates a preferredWatermark key that was absent from one that was present with a null
        // value; only a present key overwrites the property.
        var preferredWatermarkSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, both name and value, so extra JSON fields are
                    // ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    staticContentWatermarkDetails =
                            nullableStaticWaterMarkDetailsAdapter.fromJson(reader)
                    // A key that appears twice clears the same bit again, and the later value
                    // replaces the earlier one.
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    staticContentCornerWatermarkDetails =
                            nullableCornerAlignedWatermarkDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    animatedWatermarkDetails =
                            nullableAnimatedWaterMarkDetailsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    deferredPreferredWatermark = nullableStringAdapter.fromJson(reader)
                    preferredWatermarkSet = true
                }
            }
        }
        reader.endObject()
        // The mask equals 0xFFFFFFF8 only when bits 0 to 2 were all cleared, that is, when all
        // three nested keys appeared. For example, with only animatedWatermarkDetails present the
        // mask is 0xFFFFFFFB, so the else branch runs and the first two parameters take their
        // defaults.
        val result = if (mask0 == 0xFFFFFFF8.toInt()) {
            CombinedWatermarkDetails(
                staticContentWatermarkDetails = staticContentWatermarkDetails,
                staticContentCornerWatermarkDetails = staticContentCornerWatermarkDetails,
                animatedWatermarkDetails = animatedWatermarkDetails
            )
        } else {
            // This is the compiler-generated default-arguments signature: the three declared
            // parameters, an int mask of the parameters to default, and a
            // DefaultConstructorMarker, passed as null.
            val constructor = constructorRef ?: CombinedWatermarkDetails::class.java.getDeclaredConstructor(
                StaticWaterMarkDetails::class.java,
                CornerAlignedWatermarkDetails::class.java,
                AnimatedWaterMarkDetails::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            constructor.newInstance(
                staticContentWatermarkDetails,
                staticContentCornerWatermarkDetails,
                animatedWatermarkDetails,
                mask0,
                null
            )
        }
        // An absent key leaves the property at its initial null.
        if (preferredWatermarkSet) result.preferredWatermark = deferredPreferredWatermark
        return result
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: CombinedWatermarkDetails?) {
        // A null must be handled by wrapping the adapter in nullSafe(); this adapter rejects it
        // outright.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, the constructor properties first and then preferredWatermark;
        // whether null values reach the output follows the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("staticContentWatermarkDetails")
        nullableStaticWaterMarkDetailsAdapter.toJson(writer, value.staticContentWatermarkDetails)
        writer.name("staticContentCornerWatermarkDetails")
        nullableCornerAlignedWatermarkDetailsAdapter.toJson(writer,
                value.staticContentCornerWatermarkDetails)
        writer.name("animatedWatermarkDetails")
        nullableAnimatedWaterMarkDetailsAdapter.toJson(writer, value.animatedWatermarkDetails)
        writer.name("preferredWatermark")
        nullableStringAdapter.toJson(writer, value.preferredWatermark)
        writer.endObject()
    }
}
