/*
 * Converts SportsBarDeeplinkActions to and from JSON with Moshi. Reading matches each key by its
 * index in a fixed options list and stores the value in a local variable. It also clears one bit
 * per key seen in a mask. When all seven keys were present, the primary constructor is called
 * directly. Otherwise a reflected constructor that takes the mask is used, so the class defaults
 * fill in the missing fields. Writing emits the seven keys in a fixed order.
 */
package com.lorlemex.keyboard.cricketScore

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class SportsBarDeeplinkActionsJsonAdapter(moshi: Moshi) : JsonAdapter<SportsBarDeeplinkActions>() {
    /**
     * The position of each name here is the index that selectName returns, so this order must
     * match the branches in fromJson and the mask bits 0x01 through 0x40.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "deeplink", "clickTrackers", "impressionTrackers", "url", "title", "subtitle")

    /**
     * One nullable String adapter is shared by all five string fields.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    private val trackerListAdapter: JsonAdapter<List<Tracker>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(), "clickTrackers")

    // Cached constructor that takes the default-value bit mask
    @Volatile
    private var constructorRef: Constructor<SportsBarDeeplinkActions>? = null

    override fun fromJson(reader: JsonReader): SportsBarDeeplinkActions {
        var id: String? = null
        var deeplink: String? = null
        var clickTrackers: List<Tracker>? = null
        var impressionTrackers: List<Tracker>? = null
        var url: String? = null
        var title: String? = null
        var subtitle: String? = null

        // Starts with all bits set. Each key read clears its own bit, so the bits still set at the
        // end mark the fields that need their constructor default.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in the options list, along with their values, are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so "id": null yields a null id
                    // rather than the empty-string default.
                    id = stringAdapter.fromJson(reader)
                    mask = mask and 0x01.inv()
                }
                1 -> {
                    deeplink = stringAdapter.fromJson(reader)
                    mask = mask and 0x02.inv()
                }
                2 -> {
                    clickTrackers = trackerListAdapter.fromJson(reader)
                    mask = mask and 0x04.inv()
                }
                3 -> {
                    impressionTrackers = trackerListAdapter.fromJson(reader)
                    mask = mask and 0x08.inv()
                }
                4 -> {
                    url = stringAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    title = stringAdapter.fromJson(reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    subtitle = stringAdapter.fromJson(reader)
                    mask = mask and 0x40.inv()
                }
            }
        }
        reader.endObject()
        // -128 means the low seven bits are all cleared, so every key was present. For example, a
        // JSON object with only id and url leaves mask at -18, which takes the reflective path
        // below.
        if (mask == -128) {
            return SportsBarDeeplinkActions(
                id,
                deeplink,
                clickTrackers,
                impressionTrackers,
                url,
                title,
                subtitle
            )
        }

        // The constructor is looked up by reflection once and cached. If two threads race here,
        // both look it up and either result is stored.
        val localConstructor: Constructor<SportsBarDeeplinkActions> = this.constructorRef ?: SportsBarDeeplinkActions::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                List::class.java, List::class.java, String::class.java,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // The bits left in the mask tell the constructor which arguments to replace with their
        // defaults. The trailing null fills the marker parameter.
        return localConstructor.newInstance(id,deeplink,clickTrackers,impressionTrackers,url,title,subtitle,mask,null)
    }

    /**
     * Throws on a null value. Callers that may pass null must wrap the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: SportsBarDeeplinkActions?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)

        writer.name("deeplink")
        stringAdapter.toJson(writer, value_.deeplink)

        writer.name("clickTrackers")
        trackerListAdapter.toJson(writer, value_.clickTrackers)

        writer.name("impressionTrackers")
        trackerListAdapter.toJson(writer, value_.impressionTrackers)

        writer.name("url")
        stringAdapter.toJson(writer, value_.url)

        writer.name("title")
        stringAdapter.toJson(writer, value_.title)

        writer.name("subtitle")
        stringAdapter.toJson(writer, value_.subtitle)

        writer.endObject()
    }

    /**
     * The 46 only sets the builder's starting capacity.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("SportsBarDeeplinkActions").append(')')
    }
}
