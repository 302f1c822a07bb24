/*
 * Reads and writes LocationData as JSON for Moshi. fromJson matches keys through an Options table,
 * skips unknown keys, and tracks in a bitmask which of the five properties appeared. When all five
 * appeared it calls the normal constructor; otherwise it uses a cached defaults constructor that
 * takes the mask, so missing properties get their Kotlin default. toJson always writes all five
 * names, including null values.
 */
package com.lorlemex.keyboard.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LocationDataJsonAdapter(moshi: Moshi) : JsonAdapter<LocationData>() {

    /**
     * Looked up once and reused; volatile so other threads see it once stored, and a race only
     * repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<LocationData>? = null

    /**
     * This order fixes the indices 0 to 4 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "latitude",
            "longitude",
            "locationAccuracy",
            "locationPermissionStatus",
            "timeStamp")

    /**
     * One String? adapter is reused for all five properties.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi
        .adapter(
            String::class.java, emptySet(),
            "latitude"
        )

    override fun toString(): String = "GeneratedJsonAdapter(LocationData)"

    override fun fromJson(reader: JsonReader): LocationData {
        reader.beginObject()
        var latitudeField: String? = null
        var longitudeField: String? = null
        var locationAccuracyField: String? = null
        var locationPermissionStatusField: String? = null
        var timeStampField: String? = null
        // All bits start set and bit i is cleared when property i is read; with only latitude and
        // timeStamp present the mask ends as 0xFFFFFFEE.
        var mask0 = -1
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its value so reading continues at
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->  {
                    // An explicit JSON null still clears the bit, so the property stays null
                    // rather than taking its default.
                    latitudeField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 ->  {
                    longitudeField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 ->  {
                    locationAccuracyField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 ->  {
                    locationPermissionStatusField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 ->  {
                    timeStampField = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // This value is -1 with the low five bits cleared, which happens only when every property
        // was present.
        if (mask0 == 0xffffffe0.toInt()) {
            return LocationData(latitudeField, longitudeField, locationAccuracyField, locationPermissionStatusField, timeStampField)
        }
        // The constructor takes the five values, the mask and a trailing marker passed as null;
        // set mask bits select defaults.
        val localConstructor: Constructor<LocationData> =
                constructorRef ?: LocationData::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { constructorRef = it }
        return localConstructor.newInstance(latitudeField, longitudeField, locationAccuracyField,
                locationPermissionStatusField, timeStampField, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LocationData?) {
        // Nullable values must go through nullSafe(), which handles null before this adapter is
        // reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        nullableStringAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        nullableStringAdapter.toJson(writer, value.longitude)
        writer.name("locationAccuracy")
        nullableStringAdapter.toJson(writer, value.locationAccuracy)
        writer.name("locationPermissionStatus")
        nullableStringAdapter.toJson(writer, value.locationPermissionStatus)
        writer.name("timeStamp")
        nullableStringAdapter.toJson(writer, value.timeStamp)
        writer.endObject()
    }
}
