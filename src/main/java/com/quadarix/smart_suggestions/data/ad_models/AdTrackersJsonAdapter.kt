/*
 * Reads and writes AdTrackers as a JSON object with click and impression arrays, and one shared
 * tracker-list adapter handles both. fromJson records in a bitmask which keys appeared. When both
 * did, it calls the primary constructor; otherwise a cached constructor found by reflection fills
 * the missing lists with their empty defaults. toJson always writes both keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AdTrackersJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdTrackers>() {
    private val options: JsonReader.Options = JsonReader.Options.of("click", "impression")

    private val listOfTrackerAdapter: JsonAdapter<List<Tracker>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "click")

    /**
     * Set on first use and reused after that; volatile makes the stored reference visible to other
     * threads, though two first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<AdTrackers>? = null

    override fun fromJson(reader: JsonReader): AdTrackers {
        var localConstructor: Constructor<AdTrackers>?
        reader.beginObject()
        var click: List<Tracker>? = null
        var impression: List<Tracker>? = null
        // A set bit means that parameter still needs its default: bit 0 is click and bit 1 is
        // impression.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName leaves an unknown name unread, so the name and its value must
                    // both be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    click = listOfTrackerAdapter.fromJson(reader)
                    // An explicit JSON null fails here, whereas an absent key falls back to the
                    // empty default.
                    if (click == null) {
                        throw Util.unexpectedNull("click", "click", reader)
                    }
                    mask = mask and (1.inv())
                }
                1 -> {
                    impression = listOfTrackerAdapter.fromJson(reader)
                    if (impression == null) {
                        throw Util.unexpectedNull("impression", "impression", reader)
                    }
                    mask = mask and (2.inv())
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 cleared, so both lists were read and the !! calls hold.
        if (mask == -4) {
            return AdTrackers(
                click = click!!,
                impression = impression!!
            )
        }
        localConstructor = this.constructorRef
        if (localConstructor == null) {
            localConstructor = AdTrackers::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // With only click present, mask is -2, so bit 1 stays set and impression becomes an empty
        // list.
        return localConstructor!!.newInstance(
            click,
            impression,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdTrackers?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("click")
        this.listOfTrackerAdapter.toJson(writer, value_.click)
        writer.name("impression")
        this.listOfTrackerAdapter.toJson(writer, value_.impression)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("AdTrackers")
            append(')')
        }
    }
}
