/*
 * Reads and writes MemeModel as a JSON object of eight named properties, passing each value to a
 * Moshi adapter for its type. fromJson collects the values into locals and records in a bitmask
 * which of the three defaultable properties appeared. It calls the plain constructor when all
 * three were seen; otherwise it calls the constructor with defaults through reflection, cached in
 * constructorRef. previewImageFull must be present and non-null, and the two booleans may be
 * absent but never null.
 */
package com.quadarix.bobblesdk.memes.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MemeModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MemeModel>() {
    /**
     * Each name's index here is the branch number selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("externalMemeId",
            "impressionTrackers",
            "previewImageFull",
            "provider",
            "shareTrackers",
            "enableShareTextInKeyboard",
            "shareTexts",
            "enableWatermark")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "externalMemeId")

    private val trackersAdapter: JsonAdapter<List<Tracker>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Tracker::class.java), emptySet(), "impressionTrackers")

    private val previewImageFullAdapter: JsonAdapter<PreviewImageFull> =
        moshi.adapter(PreviewImageFull::class.java, emptySet(), "previewImageFull")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "enableShareTextInKeyboard")

    private val shareTextsAdapter: JsonAdapter<List<ShareTexts>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ShareTexts::class.java), emptySet(), "shareTexts")

    @Volatile
    private var constructorRef: Constructor<MemeModel>? = null

    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("MemeModel").append(')')
    }

    override fun fromJson(reader: JsonReader): MemeModel {
        // These start as false only so the locals are initialised. When a key is absent, its mask
        // bit stays set and the constructor applies MemeModel's own default instead.
        var enableShareTextInKeyboard: Boolean = false
        var enableWatermark: Boolean = false

        reader.beginObject()
        // -1 has every bit set, and bit n stands for constructor parameter n; a cleared bit means
        // the value was supplied. Only bits 5, 6 and 7 are ever cleared.
        var mask = -1
        var externalMemeId: String ? = null
        var impressionTrackers: List<Tracker>? = null
        var previewImageFull: PreviewImageFull? = null
        var provider: String ? = null
        var shareTrackers: List<Tracker>? = null
        var shareTexts: List<ShareTexts>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    externalMemeId = stringAdapter.fromJson(reader)
                }
                1 -> {
                    impressionTrackers = trackersAdapter.fromJson(reader)
                }
                2 -> {
                    // An explicit null throws unexpectedNull here, while a missing key is caught
                    // by missingProperty at construction.
                    previewImageFull  = (previewImageFullAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("previewImageFull", "previewImageFull", reader))
                }
                3 -> {
                    provider = stringAdapter.fromJson(reader)
                }
                4 -> {
                    shareTrackers = trackersAdapter.fromJson(reader)
                }
                5 -> {
                    enableShareTextInKeyboard = ( booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableShareTextInKeyboard",
                        "enableShareTextInKeyboard",
                        reader))
                    // Clears bit 5 (0x20), which marks enableShareTextInKeyboard as supplied.
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    shareTexts = shareTextsAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null
                    // replaces MemeModel's default instead of falling back to it.
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    enableWatermark = (booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("enableWatermark", "enableWatermark", reader))
                    // Clears bit 7 (0x80). When all three are present, mask is -1 minus 0x20, 0x40
                    // and 0x80, which is -225.
                    mask = mask and 0xffffff7f.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // mask equals -225 only when enableShareTextInKeyboard, shareTexts and enableWatermark all
        // appeared, so no default is needed.
        if (mask == -225) {
            return MemeModel(externalMemeId = externalMemeId,
                impressionTrackers = impressionTrackers,
                previewImageFull = previewImageFull ?: throw Util.missingProperty("previewImageFull", "previewImageFull", reader),
                provider = provider,
                shareTrackers = shareTrackers,
                enableShareTextInKeyboard = enableShareTextInKeyboard,
                shareTexts = shareTexts,
                enableWatermark = enableWatermark)
        } else {
            // For example, when only enableWatermark is absent, mask is -97 with bit 7 still set,
            // so the defaults constructor fills in that parameter itself.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter types must match MemeModel's constructor in order, followed by the
                // int mask and the marker; a mismatch throws NoSuchMethodException.
                localConstructor = MemeModel::class.java.getDeclaredConstructor(String::class.java,
                    List::class.java,
                    PreviewImageFull::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter, and previewImageFull is still checked
            // for absence before the call.
            return localConstructor!!.newInstance(externalMemeId,
                impressionTrackers,
                previewImageFull ?: throw Util.missingProperty("previewImageFull", "previewImageFull", reader),
                provider,
                shareTrackers,
                enableShareTextInKeyboard,
                shareTexts,
                enableWatermark,
                mask,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: MemeModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names are written in the same order as the options list, and each is written whether or
        // not its value is null.
        writer.beginObject()
        writer.name("externalMemeId")
        stringAdapter.toJson(writer, value_.externalMemeId)
        writer.name("impressionTrackers")
        trackersAdapter.toJson(writer, value_.impressionTrackers)
        writer.name("previewImageFull")
        previewImageFullAdapter.toJson(writer, value_.previewImageFull)
        writer.name("provider")
        stringAdapter.toJson(writer, value_.provider)
        writer.name("shareTrackers")
        trackersAdapter.toJson(writer, value_.shareTrackers)
        writer.name("enableShareTextInKeyboard")
        booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
        writer.name("shareTexts")
        shareTextsAdapter.toJson(writer, value_.shareTexts)
        writer.name("enableWatermark")
        booleanAdapter.toJson(writer, value_.enableWatermark)
        writer.endObject()
    }
}
