/*
 * Converts ApiAnimatedStickerPack to and from JSON with Moshi. fromJson reads the ten keys into
 * locals and throws when id is absent or a non-nullable field is given null. It clears a mask bit
 * for each of the six defaulted fields it sees. With all six present it calls the constructor
 * directly; otherwise it passes the mask to Kotlin's synthetic defaults constructor, looked up by
 * reflection once and cached, and toJson writes all ten keys in declaration order.
 */
package com.quadarix.bobblesdk.animated_stickers.data.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import java.lang.reflect.Constructor

class ApiAnimatedStickerPackJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAnimatedStickerPack>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "description", "sku", "banner",
            "icon", "shareURL", "isHeadSupported", "requireUserHead", "allowUserDelete")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    /**
     * Shared by name, description, sku and shareURL; the trailing name only labels errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val bannerAdapter: JsonAdapter<Banner> = moshi.adapter(Banner::class.java, emptySet(), "banner")

    private val iconAdapter: JsonAdapter<Icon> = moshi.adapter(Icon::class.java, emptySet(), "icon")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isHeadSupported")

    /**
     * Boxed Boolean type, so allowUserDelete can carry an explicit JSON null, unlike
     * booleanAdapter, whose null results are rejected.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "allowUserDelete")

    @Volatile
    private var cachedConstructor: Constructor<ApiAnimatedStickerPack>? = null

    override fun fromJson(reader: JsonReader): ApiAnimatedStickerPack {
        var packId: Int? = null
        var packName: String? = null
        var packDescription: String? = null
        var packSku: String? = null
        var banner: Banner? = null
        var icon: Icon? = null
        var shareUrl: String? = null
        // These start as false, not null, so the reflective call never passes null into the two
        // primitive boolean parameters; when their keys are absent, the bits still set make the
        // constructor use its defaults anyway.
        var headSupported: Boolean? = false
        var userHeadRequired: Boolean? = false
        var userDeleteAllowed: Boolean? = null
        // Bit i set means parameter i takes its default; bits 4 to 9 (banner through
        // allowUserDelete) are cleared as those keys are read, and bits 0 to 3 never change.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    packId = intAdapter.fromJson(reader)
                    if (packId == null) {
                        // An explicit null id fails here; an absent id fails later with
                        // missingProperty.
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                // name, description and sku have no defaults, so they clear no bit and stay null
                // when absent.
                1 -> packName = stringAdapter.fromJson(reader)
                2 -> packDescription = stringAdapter.fromJson(reader)
                3 -> packSku = stringAdapter.fromJson(reader)
                4 -> {
                    banner = bannerAdapter.fromJson(reader)
                    // banner, icon and shareURL accept an explicit null and still clear their
                    // bits.
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    icon = iconAdapter.fromJson(reader)
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    shareUrl = stringAdapter.fromJson(reader)
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    // An explicit null throws rather than falling back to false.
                    headSupported = booleanAdapter.fromJson(reader)
                    if (headSupported == null) {
                        throw Util.unexpectedNull("isHeadSupported",
                            "isHeadSupported", reader)
                    }

                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    userHeadRequired = booleanAdapter.fromJson(reader)
                    if (userHeadRequired == null) {
                        throw Util.unexpectedNull("requireUserHead",
                            "requireUserHead", reader)
                    }

                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    // An explicit null is accepted and still clears the bit, so the result holds
                    // null rather than the default.
                    userDeleteAllowed = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffc0f is -1 with bits 4 to 9 cleared. Example: {"id":5,"isHeadSupported":true}
        // leaves mask 0xffffff7f, so the reflective path runs and banner, icon, shareURL,
        // requireUserHead and allowUserDelete get null, null, null, false and null.
        if (mask == 0xfffffc0f.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ApiAnimatedStickerPack(
                id = packId ?: throw Util.missingProperty("id", "id", reader),
                name = packName,
                description = packDescription,
                sku = packSku,
                banner = banner,
                icon = icon,
                shareURL = shareUrl,
                isHeadSupported = headSupported!!,
                requireUserHead = userHeadRequired!!,
                allowUserDelete = userDeleteAllowed
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor marked with `DefaultConstructorMarker`, if available.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ApiAnimatedStickerPack> = this.cachedConstructor
                ?: ApiAnimatedStickerPack::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, Banner::class.java, Icon::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.cachedConstructor = it
                }
            // Argument order must match the parameter types given to getDeclaredConstructor; the
            // trailing null fills the DefaultConstructorMarker slot.
            return localConstructor.newInstance(
                packId ?: throw Util.missingProperty("id", "id", reader),
                packName,
                packDescription,
                packSku,
                banner,
                icon,
                shareUrl,
                headSupported,
                userHeadRequired,
                userDeleteAllowed,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiAnimatedStickerPack?) {
        // Null input is rejected; wrap with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("description")
        this.stringAdapter.toJson(writer, value.description)
        writer.name("sku")
        this.stringAdapter.toJson(writer, value.sku)
        writer.name("banner")
        this.bannerAdapter.toJson(writer, value.banner)
        writer.name("icon")
        this.iconAdapter.toJson(writer, value.icon)
        writer.name("shareURL")
        this.stringAdapter.toJson(writer, value.shareURL)
        writer.name("isHeadSupported")
        this.booleanAdapter.toJson(writer, value.isHeadSupported)
        writer.name("requireUserHead")
        this.booleanAdapter.toJson(writer, value.requireUserHead)
        writer.name("allowUserDelete")
        this.nullableBooleanAdapter.toJson(writer, value.allowUserDelete)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ApiAnimatedStickerPack" + ')'
    }
}
