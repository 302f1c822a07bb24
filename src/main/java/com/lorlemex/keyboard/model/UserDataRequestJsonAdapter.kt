/*
 * Converts UserDataRequest to and from a JSON object with Moshi. fromJson reads the six known keys
 * through two delegate adapters and skips unknown keys. It records in a bit mask which keys
 * appeared, then builds the object directly when all six were read. Otherwise it uses the
 * default-argument constructor, so absent fields get their declared defaults. toJson writes all
 * six names in fixed order and passes each value, null included, to the same delegates.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserDataRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UserDataRequest>() {
    /**
     * Each name's index here is the value selectName returns in fromJson, so reordering this list
     * means renumbering the when branches and their mask bits.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "appId",
            "deviceId",
            "appVersion",
            "sdkVersion",
            "clientId",
            "locationData",
        )

    /**
     * One String adapter serves all five string fields; the "appId" argument only names the
     * property in Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "appId",
        )
    private val nullableLocationDataAdapter: JsonAdapter<LocationData?> =
        moshi.adapter(
            LocationData::class.java,
            emptySet(),
            "locationData",
        )

    /**
     * The default-argument constructor is looked up by reflection once and cached; Volatile makes
     * the cached reference visible across threads, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<UserDataRequest>? = null

    override fun toString(): String =
        buildString(37) {
            append("GeneratedJsonAdapter(").append("UserDataRequest").append(')')
        }

    /**
     * Missing keys and keys given as JSON null both leave a field null, but only a present key
     * clears its mask bit.
     */
    override fun fromJson(reader: JsonReader): UserDataRequest {
        var appId: String? = null
        var deviceId: String? = null
        var appVersion: String? = null
        var sdkVersion: String? = null
        var clientId: String? = null
        var locationData: LocationData? = null
        // All bits start set, and reading field i clears bit i. For example, with only appId and
        // clientId present, the mask is 0xFFFFFFEE.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so both the name and its value
                    // are skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }
                1 -> {
                    deviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }
                2 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }
                3 -> {
                    sdkVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }
                4 -> {
                    clientId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    locationData = nullableLocationDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFC0 means bits 0 to 5 are all cleared, so every field was read and no defaults
        // are needed.
        return if (mask0 == 0xFFFFFFC0.toInt()) {
            UserDataRequest(
                appId = appId,
                deviceId = deviceId,
                appVersion = appVersion,
                sdkVersion = sdkVersion,
                clientId = clientId,
                locationData = locationData,
            )
        } else {
            // The synthetic constructor takes the six values, the mask and a marker; each set bit
            // makes it use that parameter's declared default.
            val localConstructor: Constructor<UserDataRequest> =
                this.constructorRef ?: UserDataRequest::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    LocationData::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                appId,
                deviceId,
                appVersion,
                sdkVersion,
                clientId,
                locationData,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        `value`: UserDataRequest?,
    ) {
        // Callers that need null output must wrap this adapter with nullSafe().
        if (`value` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(
            writer,
            `value`.appId,
        )
        writer.name("deviceId")
        nullableStringAdapter.toJson(
            writer,
            `value`.deviceId,
        )
        writer.name("appVersion")
        nullableStringAdapter.toJson(
            writer,
            `value`.appVersion,
        )
        writer.name("sdkVersion")
        nullableStringAdapter.toJson(
            writer,
            `value`.sdkVersion,
        )
        writer.name("clientId")
        nullableStringAdapter.toJson(
            writer,
            `value`.clientId,
        )
        writer.name("locationData")
        nullableLocationDataAdapter.toJson(
            writer,
            `value`.locationData,
        )
        writer.endObject()
    }
}
