/*
 * Reads and writes GifWebpExportSettings as a JSON object with the keys compressionLevel,
 * qualityLevel and timeout. fromJson accepts the keys in any order and records in a bit mask which
 * ones appeared. When all three were seen it calls the primary constructor; otherwise it calls a
 * cached constructor that fills in defaults. toJson writes all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.content_core.util

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

class GifWebpExportSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<GifWebpExportSettings>() {
    /**
     * The index of each name here is the case number that fromJson matches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("compressionLevel", "qualityLevel", "timeout")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "compressionLevel")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType!!, emptySet(), "qualityLevel")
    /**
     * Uses the boxed Long type so that a JSON null can be read into timeout.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timeout")

    /**
     * Caches the reflective constructor lookup; concurrent first calls may each perform it, and
     * the last write is kept.
     */
    @Volatile
    private var constructorRef: Constructor<GifWebpExportSettings>? = null

    override fun fromJson(reader: JsonReader): GifWebpExportSettings {
        // These placeholders reach the constructor only for absent keys, and their set mask bits
        // make it use the defaults instead.
        var compressionLevelInt: Int? = 0
        var qualityLevelFloat: Float? = 0F
        var timeoutLong: Long? = null

        // Each cleared bit marks a property that was present in the JSON
        var mask1 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value.
                    compressionLevelInt = intAdapter.fromJson(reader)
                    if (compressionLevelInt == null) {
                        throw Util.unexpectedNull("compressionLevel", "compressionLevel",
                            reader)
                    }
                    mask1 = mask1 and 1.inv()
                }
                1 -> {
                    qualityLevelFloat = floatAdapter.fromJson(reader)
                    if (qualityLevelFloat == null) {
                        throw Util.unexpectedNull("qualityLevel", "qualityLevel",
                            reader)
                    }
                    mask1 = mask1 and 2.inv()
                }
                2 -> {
                    // An explicit null still counts as present, so it overrides the default.
                    timeoutLong = nullableLongAdapter.fromJson(reader)
                    mask1 = mask1 and 4.inv()
                }
            }
        }
        reader.endObject()

        // True only when all three keys were read. Example: JSON with just compressionLevel leaves
        // mask at 0xfffffffe, so the else branch runs and qualityLevel and timeout get 5f and
        // null.
        if (mask1 == 0xfffffff8.toInt()) {

            return GifWebpExportSettings(
                compressionLevel = compressionLevelInt!!,
                qualityLevel = qualityLevelFloat!!,
                timeout = timeoutLong
            )
        } else {
            // Missing properties fall back to the defaults through the synthetic constructor
            val localConstructor = this.constructorRef ?:
            GifWebpExportSettings::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Float::class.javaPrimitiveType, Long::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also {
            this.constructorRef = it
        }
            // The trailing null fills the marker parameter.
            return localConstructor.newInstance(compressionLevelInt, qualityLevelFloat, timeoutLong, mask1, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: GifWebpExportSettings?) {
        // A null value is rejected rather than written.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("compressionLevel")
        intAdapter.toJson(writer, value.compressionLevel)
        writer.name("qualityLevel")
        floatAdapter.toJson(writer, value.qualityLevel)
        writer.name("timeout")
        // timeout is written even when it is null.
        nullableLongAdapter.toJson(writer, value.timeout)

        writer.endObject()
    }

    override fun toString(): String {
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("GifWebpExportSettings").append(')')
        }
    }
}
