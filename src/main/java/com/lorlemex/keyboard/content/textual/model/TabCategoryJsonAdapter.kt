/*
 * Converts TabCategory to and from JSON with Moshi, handing each of the four fields to an adapter
 * taken from the shared Moshi instance. Reading matches keys against a prebuilt options table and
 * records in a bit mask which defaulted fields appeared. It then calls either the plain
 * constructor or a cached reflective default-argument constructor. Writing emits all four keys in
 * a fixed order.
 */
package com.lorlemex.keyboard.content.textual.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import java.util.Collections

import com.squareup.moshi.internal.Util

class TabCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TabCategory>() {
    /**
     * The key order here fixes the indexes returned by selectName, so it must match the when
     * branches in fromJson (id 0, name 1, providerName 2, bannerSettings 3).
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "providerName",
            "bannerSettings")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, Collections.emptySet(), "id")

    private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, Collections.emptySet(),
            "name")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, Collections.emptySet(), "providerName")

    private val nullableBannerSettingsAdapter: JsonAdapter<BannerSettings> =
            moshi.adapter(BannerSettings::class.java, Collections.emptySet(), "bannerSettings")

    /**
     * The capacity of 33 equals the length of the result, GeneratedJsonAdapter(TabCategory).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("TabCategory").append(')')
    }

    /**
     * Caches the reflective constructor after its first lookup. Two threads that race only repeat
     * the lookup and store an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<TabCategory>? = null

    override fun fromJson(reader: JsonReader): TabCategory? {
        var id: Int? = null
        var name: String? = null
        var providerName: String? = null
        var bannerSettings: BannerSettings? = null
        reader.beginObject()
        // Starts with every bit set, and a set bit tells the constructor to use that parameter's
        // default. Each defaulted field that is present clears its bit: id clears bit 0,
        // providerName bit 2 and bannerSettings bit 3.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // payload do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value. An explicit JSON null for id throws
                // instead of falling back to the default.
                0 -> {
                    // id == 0; id IS NON NULLABLE
                    id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                            "id", reader)

                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    // name == 1; name IS NON NULLABLE
                    name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)
                }
                2 -> {
                    providerName = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    bannerSettings = nullableBannerSettingsAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFFF2 has bits 0, 2 and 3 cleared, so this branch runs only when id, providerName
        // and bannerSettings were all present. Bit 1 is never cleared because name has no default.
        if (mask0 == 0xFFFFFFF2.toInt()) {
            // All parameters with default values are assigned
            // Reflection Constructor invocation not necessary
            // All required parameters are validated for nullability

            return TabCategory(
                    id = id ?: 0,
                    name = if (name == null) throw Util.missingProperty("name", "name",
                            reader) else name,
                    providerName = providerName,
                    bannerSettings = bannerSettings)
        } else {
            // Reflection is necessary because some parameters with default values are absent
            // All required parameters are validated for nullability

            @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<TabCategory> =
                    constructorRef
                            ?: TabCategory::class.java.getDeclaredConstructor(Int::class.java,
                            String::class.java, String::class.java, BannerSettings::class.java,
                            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                                constructorRef = it
                            }

            // Example: JSON with only a name leaves mask0 at -1, so the placeholder 0 for id is
            // ignored. The constructor then applies id = Int.MIN_VALUE and null provider and
            // banner values.
            return localConstructor.newInstance(
                    // id == 0; id IS NON NULLABLE
                    id ?: 0,
                    // name == 1; name IS NON NULLABLE
                    if (name == null) throw Util.missingProperty("name", "name", reader) else name,
                    providerName,
                    bannerSettings,
                    mask0,
                    /*DefaultConstructorMarker*/ null)
        }
    }

    override fun toJson(writer: JsonWriter, value: TabCategory?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All four keys are written in options order, and providerName and bannerSettings are
        // passed through even when they are null.
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("name")
        nameAdapter.toJson(writer, value.name)
        writer.name("providerName")
        nullableStringAdapter.toJson(writer, value.providerName)
        writer.name("bannerSettings")
        nullableBannerSettingsAdapter.toJson(writer, value.bannerSettings)
        writer.endObject()
    }
}
