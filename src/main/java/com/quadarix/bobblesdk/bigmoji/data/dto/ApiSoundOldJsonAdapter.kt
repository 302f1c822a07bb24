/*
 * Reads and writes ApiSoundOld as a JSON object with the keys emojis, enlargeAudioURL and
 * sendAudioURL. Only emojis is tracked in the bitmask, since it is the one constructor argument
 * with a default. fromJson chooses the plain or the reflective constructor from that single bit.
 */
package com.quadarix.bobblesdk.bigmoji.data.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

internal class ApiSoundOldJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSoundOld>() {
    private val options: JsonReader.Options = JsonReader.Options.of("emojis", "enlargeAudioURL",
            "sendAudioURL")

    private val emojisAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "emojis")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "enlargeAudioURL")

    @Volatile
    private var constructorRef: Constructor<ApiSoundOld>? = null

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApiSoundOld").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiSoundOld {
        var emojis: List<String>? = null
        var enlargeAudioURL: String? = null
        var sendAudioURL: String? = null
        // All bits start set and only reading emojis clears bit 0, so mask0 ends as either -2 or
        // -1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their values, and a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null for emojis throws; only an absent key gets the empty-list
                    // default.
                    emojis = emojisAdapter.fromJson(reader) ?: throw Util.unexpectedNull("emojis", "emojis",
                            reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    // The URL fields leave the mask alone, so whether missing or null they end as
                    // null.
                    enlargeAudioURL = stringAdapter.fromJson(reader)
                }
                2 -> {
                    sendAudioURL = stringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // -2 means emojis was read, so the cast holds and every argument has a value.
        return if (mask0 == -2) {
            ApiSoundOld(
                    emojis = emojis as List<String>,
                    enlargeAudioURL = enlargeAudioURL,
                    sendAudioURL = sendAudioURL
            )
        } else {
            // Example: input with only sendAudioURL leaves mask0 = -1, and bit 0 makes the
            // constructor use emptyList() for emojis; the other set bits have no effect because
            // those parameters have no default. The constructor is looked up once and cached.
            val localConstructor = constructorRef ?: ApiSoundOld::class.java.getDeclaredConstructor(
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

    override fun toJson(writer: JsonWriter, value: ApiSoundOld?) {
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
