/*
 * Reads and writes ApiSound as a JSON object with the keys emojis, enlargeAudioURL and
 * sendAudioURL. fromJson gathers the values into locals and keeps a bitmask of which keys it saw.
 * It then calls either the plain constructor or a cached reflective defaults constructor. toJson
 * always writes all three keys in a fixed order.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class ApiSoundJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSound>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emojis", "enlargeAudioURL",
            "sendAudioURL")

    private val emojisAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "emojis")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "enlargeAudioURL")

    @Volatile
    private var constructorRef: Constructor<ApiSound>? = null

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ApiSound").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSound {
        var emojis: List<String>? = null
        var enlargeAudioURL: String? = null
        var sendAudioURL: String? = null
        // All bits start set, and each key clears its own bit value: emojis clears 1,
        // enlargeAudioURL clears 2 and sendAudioURL clears 4, so a bit still set marks a missing
        // key.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys (-1) are skipped along with their values, and a repeated key keeps its
            // last value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for emojis throws here instead of falling back to a
                    // default.
                    emojis = emojisAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis", "emojis",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    enlargeAudioURL = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    sendAudioURL = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
            }
        }
        reader.endObject()
        // -1 with its lowest three bits cleared is -8, so this branch runs only when all keys
        // appeared; the cast holds because bit 0 is cleared only after a non-null list was stored.
        return if (mask0 == -8) {
            ApiSound(
                    emojis = emojis as List<String>,
                    enlargeAudioURL = enlargeAudioURL,
                    sendAudioURL = sendAudioURL
            )
        } else {
            // Example: input with only emojis gives mask0 = -2, so bit values 2 and 4 stay set and
            // ApiSound's defaults fill both URLs; the constructor lookup is cached, and a race
            // only repeats it.
            val localConstructor = constructorRef ?: ApiSound::class.java.getDeclaredConstructor(
                    List::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(
                    emojis,
                    enlargeAudioURL,
                    sendAudioURL,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiSound?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("emojis")
        emojisAdapter.toJson(writer, value.emojis)
        writer.name("enlargeAudioURL")
        stringAdapter.toJson(writer, value.enlargeAudioURL)
        writer.name("sendAudioURL")
        stringAdapter.toJson(writer, value.sendAudioURL)
        writer.endObject()
    }
}
