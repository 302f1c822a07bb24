/*
 * Converts GenericContentDTO to and from JSON with Moshi. fromJson matches each name against a
 * fixed options list and hands each value to a per-type delegate adapter. It records in a bit mask
 * which of the four defaulted properties appeared, then either calls the primary constructor or a
 * cached default-argument constructor. toJson writes every property back in the same order as the
 * options list.
 */
package com.quadarix.bobblesdk.genericcontent.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import java.lang.reflect.Constructor

class GenericContentDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GenericContentDTO>() {
  /**
   * selectName returns the position of a name in this list, so the order here must match the case
   * numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "assetDeeplink", "assetURL",
      "assetAspectRatio", "assetClickTrackers", "cta", "iconImageURL", "impressionTrackers",
      "enableShareTextInKeyboard", "shareTexts", "watermarkType", "enableWatermark")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  /**
   * Looked up with the Deeplink qualifier, so both deeplink fields use whatever adapter Moshi has
   * registered for that annotation rather than the plain String adapter.
   */
  private val assetDeeplinkAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(Deeplink(source = "generic")), "assetDeeplink")

  private val assetURLAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "assetURL")

  private val assetAspectRatioAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "assetAspectRatio")

  /**
   * Shared by assetClickTrackers and impressionTrackers, since both have the type List<Tracker>.
   */
  private val trackerListAdapter: JsonAdapter<List<Tracker>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
      "assetClickTrackers")

  private val ctaAdapter: JsonAdapter<GenericContentDTO.Cta> = moshi.adapter(
      GenericContentDTO.Cta::class.java, emptySet(), "cta")

  /**
   * Shared by iconImageURL and watermarkType.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "iconImageURL")

  /**
   * Shared by enableShareTextInKeyboard and enableWatermark.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enableShareTextInKeyboard")

  private val shareTextListAdapter: JsonAdapter<List<ShareTexts>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ShareTexts::class.java), emptySet(),
      "shareTexts")

  /**
   * Caches the reflective constructor lookup across calls. Two threads racing may both look it up,
   * but they store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<GenericContentDTO>? = null

  override fun fromJson(reader: JsonReader): GenericContentDTO {
    var id: Int? = null
    var assetDeeplink: String? = null
    var assetURL: String? = null
    var assetAspectRatio: Float? = null
    var assetClickTrackers: List<Tracker>? = null
    var cta: GenericContentDTO.Cta? = null
    var iconImageURL: String? = null
    var impressionTrackers: List<Tracker>? = null
    var enableShareTextInKeyboard: Boolean = false
    var shareTexts: List<ShareTexts>? = null
    var watermarkType: String? = null
    var enableWatermark: Boolean = false
    // Every bit starts set, and bit n stands for constructor parameter n. Reading one of
    // parameters 8 to 11 clears its bit, so a set bit means that property should take its declared
    // default.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not in options, and its value is skipped rather than
      // rejected.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for id fails here. An absent id fails later, when the object is
          // built.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          assetDeeplink = assetDeeplinkAdapter.fromJson(reader)
        }
        2 -> {
          assetURL = assetURLAdapter.fromJson(reader) ?: throw Util.unexpectedNull("assetURL",
              "assetURL", reader)
        }
        3 -> {
          assetAspectRatio = assetAspectRatioAdapter.fromJson(reader)
        }
        4 -> {
          assetClickTrackers = trackerListAdapter.fromJson(reader)
        }
        5 -> {
          cta = ctaAdapter.fromJson(reader)
        }
        6 -> {
          iconImageURL = stringAdapter.fromJson(reader)
        }
        7 -> {
          impressionTrackers = trackerListAdapter.fromJson(reader)
        }
        8 -> {
          enableShareTextInKeyboard = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("enableShareTextInKeyboard", "enableShareTextInKeyboard",
              reader)
          // Clears bit 8 (0x100) so that the value read here is kept instead of the default.
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          shareTexts = shareTextListAdapter.fromJson(reader)
          // An explicit null still clears bit 9, so the null is used rather than the default.
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          watermarkType = stringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          enableWatermark = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "enableWatermark", "enableWatermark", reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Equality holds only when bits 8 to 11 were all cleared, meaning all four defaulted
    // properties appeared. For example, JSON carrying only enableWatermark leaves mask =
    // 0xfffff7ff, so the else branch fills the other three from their defaults.
    if (mask == 0xfffff0ff.toInt()) {
      return GenericContentDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          assetDeeplink = assetDeeplink,
          assetURL = assetURL ?: throw Util.missingProperty("assetURL", "assetURL", reader),
          assetAspectRatio = assetAspectRatio,
          assetClickTrackers = assetClickTrackers,
          cta = cta,
          iconImageURL = iconImageURL,
          impressionTrackers = impressionTrackers,
          enableShareTextInKeyboard = enableShareTextInKeyboard,
          shareTexts = shareTexts,
          watermarkType = watermarkType,
          enableWatermark = enableWatermark
      )
    } else {
      // This is the Kotlin default-argument constructor: the twelve properties, then the Int mask,
      // then the marker type.
      @Suppress("UNCHECKED_CAST")
      val constructor = this.constructorRef ?: GenericContentDTO::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java,
          Float::class.javaObjectType, List::class.java, GenericContentDTO.Cta::class.java,
          String::class.java, List::class.java, Boolean::class.javaPrimitiveType, List::class.java,
          String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Each of parameters 8 to 11 whose bit is still set gets its declared default, so the false
      // or null locals passed for them are ignored.
      return constructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          assetDeeplink,
          assetURL ?: throw Util.missingProperty("assetURL", "assetURL", reader),
          assetAspectRatio,
          assetClickTrackers,
          cta,
          iconImageURL,
          impressionTrackers,
          enableShareTextInKeyboard,
          shareTexts,
          watermarkType,
          enableWatermark,
          mask,
          /*DefaultConstructorMarker*/null
      )
    }
  }

  /**
   * Rejects a null value instead of writing JSON null. Callers that need null output must wrap the
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GenericContentDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Names are written in the same order as the options list, and nullable properties are passed
    // through even when null.
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("assetDeeplink")
    assetDeeplinkAdapter.toJson(writer, value_.assetDeeplink)
    writer.name("assetURL")
    assetURLAdapter.toJson(writer, value_.assetURL)
    writer.name("assetAspectRatio")
    assetAspectRatioAdapter.toJson(writer, value_.assetAspectRatio)
    writer.name("assetClickTrackers")
    trackerListAdapter.toJson(writer, value_.assetClickTrackers)
    writer.name("cta")
    ctaAdapter.toJson(writer, value_.cta)
    writer.name("iconImageURL")
    stringAdapter.toJson(writer, value_.iconImageURL)
    writer.name("impressionTrackers")
    trackerListAdapter.toJson(writer, value_.impressionTrackers)
    writer.name("enableShareTextInKeyboard")
    booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
    writer.name("shareTexts")
    shareTextListAdapter.toJson(writer, value_.shareTexts)
    writer.name("watermarkType")
    stringAdapter.toJson(writer, value_.watermarkType)
    writer.name("enableWatermark")
    booleanAdapter.toJson(writer, value_.enableWatermark)
    writer.endObject()
  }

  /**
   * The capacity 39 is the exact length: 21 characters for "GeneratedJsonAdapter(", 17 for
   * "GenericContentDTO" and 1 for ")".
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("GenericContentDTO").append(')')
    }
}
