/*
 * Converts AutoDownloadLanguage to and from a JSON object with a single languageId name. fromJson
 * records in a bit mask whether languageId was seen. If it was seen, the primary constructor is
 * called directly; otherwise the Kotlin default-arguments constructor is found by reflection, so
 * the declared default applies. That constructor is cached in a volatile field.
 */
package com.lorlemex.keyboard.languages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class AutoDownloadLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<AutoDownloadLanguage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("languageId")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "languageId")

    @Volatile
    private var constructorRef: Constructor<AutoDownloadLanguage>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AutoDownloadLanguage)"

    override fun fromJson(reader: JsonReader): AutoDownloadLanguage {
        var languageId: Long? = null
        // All bits start set, and clearing bit 0 marks languageId as supplied, so -1 means absent
        // and 0xfffffffe means present.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    languageId = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // Example: {"languageId": 5} clears bit 0, so mask0 becomes 0xfffffffe and the constructor
        // is called directly; {} leaves mask0 at -1 and takes the reflective path.
        return if (mask0 == 0xfffffffe.toInt()) {
            AutoDownloadLanguage(
                languageId = languageId,
            )
        } else {
            // Concurrent first calls may each look up the constructor; the results are equivalent,
            // so the race only repeats work.
            val localConstructorRef = this.constructorRef
                ?: AutoDownloadLanguage::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                .also { this.constructorRef = it }
            localConstructorRef.newInstance(
                languageId,
                mask0,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AutoDownloadLanguage?,
    ) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("languageId")
        this.nullableLongAdapter.toJson(writer, value.languageId)
        writer.endObject()
    }
}
