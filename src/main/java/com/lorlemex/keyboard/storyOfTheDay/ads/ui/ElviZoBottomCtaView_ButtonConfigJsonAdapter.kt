/*
 * Converts ButtonConfig to and from a JSON object with the keys text, deeplink, textColor and
 * backgroundColor. fromJson skips unknown keys and rejects a null or missing text. It records
 * which defaulted colours appeared in a bit mask. If both colours appeared it calls the plain
 * constructor; otherwise it calls the Kotlin default-arguments constructor, found by reflection
 * and cached. toJson always writes all four keys and never skips a null deeplink.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.ui

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.moshi.HexColor
import java.lang.reflect.Constructor

public class ElviZoBottomCtaView_ButtonConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<ElviZoBottomCtaView.ButtonConfig>() {
    /**
     * The key order here sets the indices 0 to 3 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text", "deeplink", "textColor",
        "backgroundColor")

    private val textAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "text")

    private val deeplinkAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "deeplink")

    /**
     * This single HexColor-qualified adapter reads and writes both colour fields.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
        setOf(HexColor()), "textColor")

    /**
     * Volatile lets a constructor looked up on one thread be seen by others. A race only repeats
     * the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ElviZoBottomCtaView.ButtonConfig>? = null

    public override fun fromJson(reader: JsonReader): ElviZoBottomCtaView.ButtonConfig? {
        var text: String? = null
        var deeplink: String? = null
        // Zero is only a placeholder: while a colour's mask bit stays set, the default constructor
        // ignores the value passed and uses the default.
        var textColor: Int? = 0
        var backgroundColor: Int? = 0
        // All bits set means every defaulted parameter takes its default. Reading textColor clears
        // bit 2 and reading backgroundColor clears bit 3.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    text = this.textAdapter.fromJson(reader)
                    if (text == null) {
                        throw Util.unexpectedNull("text", "text", reader)
                    }
                }
                // deeplink may be null and has no mask bit, because it has no default value.
                1 -> deeplink = this.deeplinkAdapter.fromJson(reader)
                2 -> {
                    textColor = this.intAdapter.fromJson(reader)
                    if (textColor == null) {
                        throw Util.unexpectedNull("textColor", "textColor", reader)
                    }
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    backgroundColor = this.intAdapter.fromJson(reader)
                    if (backgroundColor == null) {
                        throw Util.unexpectedNull("backgroundColor", "backgroundColor", reader)
                    }
                    mask0 = mask0 and 0x00000008.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff3 is -1 with bits 2 and 3 cleared, meaning both colours were present. If only
        // textColor arrives, the mask is 0xfffffff7 and parsing takes the else branch.
        if (mask0 == 0xfffffff3.toInt()) {
            if (text == null) {
                throw Util.missingProperty("text", "text", reader)
            } else {
                // Property types and names are well known and we can invoke the constructor directly.
                return ElviZoBottomCtaView.ButtonConfig(
                    text = text,
                    deeplink = deeplink,
                    textColor = textColor!!,
                    backgroundColor = backgroundColor!!
                )
            }
        } else {
            // Some defaulted properties are absent, so the synthetic default-arguments constructor is used.
            @Suppress("UNCHECKED_CAST")
            var localConstructor: Constructor<ElviZoBottomCtaView.ButtonConfig>? = constructorRef
            if (localConstructor == null) {
                // The parameters are the four properties, then the int mask, then the marker type
                // that marks the default-arguments constructor.
                localConstructor = ElviZoBottomCtaView.ButtonConfig::class.java
                    .getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    )
                constructorRef = localConstructor
            }
            // Six slots hold the four properties, the mask and the marker.
            val constructorArguments: Array<Any?> =       arrayOfNulls<Any?>(
                6,
            )
            if (text == null) {
                throw Util.missingProperty("text", "text", reader)
            } else {
                constructorArguments[0] = text
            }
            constructorArguments[1] = deeplink
            constructorArguments[2] = textColor
            constructorArguments[3] = backgroundColor
            constructorArguments[4] = mask0
            // The marker argument is always passed as null.
            constructorArguments[5] = null
            return localConstructor!!.newInstance(*constructorArguments)
        }
    }

    public override fun toJson(writer: JsonWriter, value: ElviZoBottomCtaView.ButtonConfig?) {
        if (value == null) {
            // A null value cannot be written directly; the adapter has to be wrapped with
            // nullSafe() for that.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        this.textAdapter.toJson(writer, value.text)
        writer.name("deeplink")
        this.deeplinkAdapter.toJson(writer, value.deeplink)
        writer.name("textColor")
        this.intAdapter.toJson(writer, value.textColor)
        writer.name("backgroundColor")
        this.intAdapter.toJson(writer, value.backgroundColor)
        writer.endObject()
    }

    /**
     * 55 is only the builder's initial capacity.
     */
    public override fun toString(): String = buildString(55) {
            append("GeneratedJsonAdapter(").append("ElviZoBottomCtaView.ButtonConfig")
            append(')')
        }
}
