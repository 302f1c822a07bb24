/*
 * Reads and writes PersistAdSettings as a JSON object with keys "enable",
 * "maxPersistentImpressions" and "supportedAppTypes" through Moshi, passing the list to an adapter
 * for List of SupportedAppType. Every field has a default, so fromJson tracks the keys it reads in
 * a three-bit mask. It builds the object directly when all three appeared, and otherwise through a
 * cached reflective constructor that fills in the defaults. A JSON null for any key still throws
 * instead of defaulting. toJson writes all three keys in order.
 */
package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersistAdSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersistAdSettings>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("enable", "maxPersistentImpressions", "supportedAppTypes")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(), "enable")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(), "maxPersistentImpressions")

    /**
     * The adapter is built from a parameterized List<SupportedAppType> type, so each element goes
     * through the SupportedAppType adapter that Moshi resolves.
     */
    private val listOfSupportedAppTypeAdapter: JsonAdapter<List<SupportedAppType>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SupportedAppType::class.java),
        emptySet(), "supportedAppTypes")

    @Volatile
    private var constructorRef: Constructor<PersistAdSettings>? = null

    override fun fromJson(reader: JsonReader): PersistAdSettings {
        // These starting values are only placeholders: when a key is absent its mask bit stays
        // set, and the constructor uses the default in place of the placeholder.
        var enable: Boolean? = false
        var maxPersistentImpressions: Int? = 0
        var supportedAppTypes: List<SupportedAppType>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {

                    enable = booleanAdapter.fromJson(reader)
                    if (enable == null) {
                        throw Util.unexpectedNull("enable", "enable", reader)
                    }
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    maxPersistentImpressions = intAdapter.fromJson(reader)
                    if (maxPersistentImpressions == null) {
                        throw Util.unexpectedNull("maxPersistentImpressions",
                            "maxPersistentImpressions", reader)
                    }
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    supportedAppTypes = listOfSupportedAppTypeAdapter.fromJson(reader)
                    if (supportedAppTypes == null) {
                        throw Util.unexpectedNull("supportedAppTypes", "supportedAppTypes", reader)
                    }
                    mask0 = mask0 and 0x4.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all keys were read. With only
        // maxPersistentImpressions set to 3, mask0 ends as 0xfffffffd, so enable becomes true and
        // supportedAppTypes becomes the three default entries.
        if (mask0 == 0xfffffff8.toInt()) {
            // All parameters with defaults are set
            return PersistAdSettings(
                enable  = enable!!,
                maxPersistentImpressions = maxPersistentImpressions!!,
                supportedAppTypes = supportedAppTypes as List<SupportedAppType>,
            )
        }
        // The lookup takes the three field types, then the mask and the marker parameter. Its
        // result is stored in constructorRef and reused by later calls.
        val localConstructor: Constructor<PersistAdSettings> =
            this.constructorRef ?: PersistAdSettings::class.java.getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The trailing null fills the marker slot.
        return localConstructor.newInstance(
            enable,
            maxPersistentImpressions,
            supportedAppTypes,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: PersistAdSettings?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enable")
        booleanAdapter.toJson(writer, value.enable)
        writer.name("maxPersistentImpressions")
        intAdapter.toJson(writer, value.maxPersistentImpressions)
        writer.name("supportedAppTypes")
        listOfSupportedAppTypeAdapter.toJson(writer, value.supportedAppTypes)
        writer.endObject()
    }

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PersistAdSettings").append(')')
    }
}
