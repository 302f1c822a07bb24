/*
 * Converts `GenericCardContentDTO` to and from JSON with Moshi, sharing one sub-adapter among all
 * fields of the same type. `fromJson` reads the object key by key into local variables and records
 * in `mask0` which defaulted properties were seen. It then builds the DTO through the primary
 * constructor, or, if any defaulted key was absent, through a default-arguments constructor looked
 * up by reflection and cached in `constructorRef`. `toJson` writes every property in declaration
 * order. The key list in `options`, the `when` branches and both constructor parameter lists must
 * stay in the same order.
 */
package com.quadarix.bobblesdk.generic_content_card.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.core.model.Tracker
import com.quadarix.bobblesdk.core.moshi.Deeplink
import com.quadarix.bobblesdk.genericcontent.model.ShareTexts
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class GenericCardContentDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GenericCardContentDTO>() {
  /**
   * `selectName` returns the position of the matched key in this list, so 0 is `id` and 17 is
   * `enableWatermark`, and the `when` branches in `fromJson` rely on this exact order; a key not
   * listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "aspectRatio",
      "assetURL",
      "assetWidthPercentage",
      "backgroundColor",
      "body",
      "bodyTextColor",
      "deeplink",
      "subTextColor",
      "subtext",
      "title",
      "titleTextColor",
      "shareTexts",
      "enableShareTextInKeyboard",
      "clickTrackers",
      "impressionTrackers",
    "watermarkType",
    "enableWatermark"
  )


  private val idAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Uses the boxed Float type so a JSON null reads as null; it is reused for
   * `assetWidthPercentage`.
   */
  private val aspectRatioAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType,
      emptySet(), "aspectRatio")

  /**
   * Serves `assetURL` and is reused for `body`, `subtext`, `title` and `watermarkType`.
   */
  private val assetURLAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "assetURL")

  /**
   * Serves all four ThemeBasedColor properties.
   */
  private val backgroundColorAdapter: JsonAdapter<ThemeBasedColor?> =
      moshi.adapter(ThemeBasedColor::class.java, emptySet(), "backgroundColor")

  /**
   * The `Deeplink` qualifier with source `genericCard` makes Moshi resolve the adapter registered
   * for that qualifier instead of the plain String one, so it must match the annotation on the DTO
   * property.
   */
  private val deeplinkAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      setOf(Deeplink(source = "genericCard")), "deeplink")

  private val shareTextsAdapter: JsonAdapter<List<ShareTexts>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ShareTexts::class.java), emptySet(), "shareTexts")

  /**
   * Reused for `enableWatermark`; both boolean properties are non-nullable, so `fromJson` throws
   * if either key holds JSON null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enableShareTextInKeyboard")

  /**
   * Reused for `impressionTrackers`, which has the same `List<Tracker>` type.
   */
  private val clickTrackersAdapter: JsonAdapter<List<Tracker>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Tracker::class.java), emptySet(),
      "clickTrackers")

  /**
   * Caches the default-arguments constructor after its first reflective lookup; `Volatile` makes
   * the stored reference visible to other threads, and two threads racing here only repeat the
   * same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<GenericCardContentDTO>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("GenericCardContentDTO").append(')')
  }

  /**
   * Unknown keys are skipped, nullable fields accept JSON null, and a repeated key overwrites the
   * value read earlier.
   */
  override fun fromJson(reader: JsonReader): GenericCardContentDTO {
    reader.beginObject()
    var id: String? = null
    var aspectRatio: Float? = null
    var assetURL: String? = null
    var assetWidthPercentage: Float? = null
    var backgroundColor: ThemeBasedColor? = null
    var body: String? = null
    var bodyTextColor: ThemeBasedColor? = null
    var deeplink: String? = null
    var subTextColor: ThemeBasedColor? = null
    var subtext: String? = null
    var title: String? = null
    var titleTextColor: ThemeBasedColor? = null
    var shareTexts: List<ShareTexts>? = null
    // Starts as false rather than null because, when the key is absent, this value is still passed
    // to the reflective constructor for a primitive boolean parameter, where null cannot be
    // unboxed; the constructor ignores it because its mask bit stays set.
    var enableShareTextInKeyboard: Boolean? = false
    var clickTrackers: List<Tracker>? = null
    var impressionTrackers: List<Tracker>? = null
    var watermarkType: String? = null
    var enableWatermark: Boolean? = false
    // Every bit starts set, meaning "use the default"; bits 13, 16 and 17 are cleared when
    // `enableShareTextInKeyboard`, `watermarkType` and `enableWatermark` are read, matching their
    // parameter positions.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the name and its value must be consumed so the reader is left at the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = idAdapter.fromJson(reader)
          // An explicit JSON null for `id` fails here; a missing `id` fails instead after the
          // loop, with `missingProperty`.
          if (id == null) {
            throw Util.unexpectedNull("id", "id", reader)
          }
        }
        1 -> aspectRatio = aspectRatioAdapter.fromJson(reader)
        2 -> assetURL = assetURLAdapter.fromJson(reader)
        3 -> assetWidthPercentage = aspectRatioAdapter.fromJson(reader)
        4 -> backgroundColor = backgroundColorAdapter.fromJson(reader)
        5 -> body = assetURLAdapter.fromJson(reader)
        6 -> bodyTextColor = backgroundColorAdapter.fromJson(reader)
        7 -> deeplink = deeplinkAdapter.fromJson(reader)
        8 -> subTextColor = backgroundColorAdapter.fromJson(reader)
        9 -> subtext = assetURLAdapter.fromJson(reader)
        10 -> title = assetURLAdapter.fromJson(reader)
        11 -> titleTextColor = backgroundColorAdapter.fromJson(reader)
        12 -> shareTexts = shareTextsAdapter.fromJson(reader)
        13 -> {
               enableShareTextInKeyboard = booleanAdapter.fromJson(reader)
                  if (enableShareTextInKeyboard == null) {
                      throw Util.unexpectedNull(
                          "enableShareTextInKeyboard",
                          "enableShareTextInKeyboard",
                          reader
                      )
                  }
                  mask0 = mask0 and 0x2000.inv()
               }

        14 -> clickTrackers = clickTrackersAdapter.fromJson(reader)
        15 -> impressionTrackers = clickTrackersAdapter.fromJson(reader)
          16 -> {
              watermarkType = assetURLAdapter.fromJson(reader)
              // Cleared even when the value read is null, so a present null counts as supplied
              // rather than absent.
              mask0 = mask0 and 0xFFFEFFFF.toInt()
          }
          17 -> {
              enableWatermark = booleanAdapter.fromJson(reader)
              if (enableWatermark == null) {
                  throw Util.unexpectedNull(
                      "enableWatermark",
                      "enableWatermark",
                      reader
                  )
              }
              mask0 = mask0 and 0xFFFDFFFF.toInt()
          }
      }
    }
    reader.endObject()
    // All properties with defaults were present, so the primary constructor can be used directly
    if (mask0 == 0xFFFCDFFF.toInt()) {
      // The `!!` operators cannot fail here, because reaching this branch means both boolean keys
      // were read and null-checked.
      return GenericCardContentDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          aspectRatio = aspectRatio,
          assetURL = assetURL,
          assetWidthPercentage = assetWidthPercentage,
          backgroundColor = backgroundColor,
          body = body,
          bodyTextColor = bodyTextColor,
          deeplink = deeplink,
          subTextColor = subTextColor,
          subtext = subtext,
          title = title,
          titleTextColor = titleTextColor,
          shareTexts = shareTexts,
          enableShareTextInKeyboard = enableShareTextInKeyboard!!,
          clickTrackers = clickTrackers,
          impressionTrackers = impressionTrackers,
          watermarkType = watermarkType,
          enableWatermark = enableWatermark!!
      )
    }
    // Reached when at least one defaulted key was absent. For example, if only
    // `enableShareTextInKeyboard` is present, `mask0` is 0xFFFFDFFF, so bits 16 and 17 stay set
    // and the constructor fills in null for `watermarkType` and false for `enableWatermark`. The
    // lookup takes the 18 property types in order, then the Int mask, then the
    // `DefaultConstructorMarker`.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<GenericCardContentDTO> =
        this.constructorRef ?: GenericCardContentDTO::class.java.getDeclaredConstructor(
        String::class.java, Float::class.javaObjectType, String::class.java,
        Float::class.javaObjectType, ThemeBasedColor::class.java, String::class.java,
        ThemeBasedColor::class.java, String::class.java, ThemeBasedColor::class.java, String::class.java,
        String::class.java, ThemeBasedColor::class.java, List::class.java, Boolean::class.javaPrimitiveType, List::class.java,
        List::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // `id` is checked again here so that a missing `id` reports `missingProperty` instead of
    // reaching the constructor; the trailing null fills the `DefaultConstructorMarker` parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        aspectRatio,
        assetURL,
        assetWidthPercentage,
        backgroundColor,
        body,
        bodyTextColor,
        deeplink,
        subTextColor,
        subtext,
        title,
        titleTextColor,
        shareTexts,
        enableShareTextInKeyboard,
        clickTrackers,
        impressionTrackers,
        watermarkType,
        enableWatermark,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: GenericCardContentDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties also go through their adapters; whether their names appear in the output
    // depends on the writer's `serializeNulls` setting.
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value_.id)
    writer.name("aspectRatio")
    aspectRatioAdapter.toJson(writer, value_.aspectRatio)
    writer.name("assetURL")
    assetURLAdapter.toJson(writer, value_.assetURL)
    writer.name("assetWidthPercentage")
    aspectRatioAdapter.toJson(writer, value_.assetWidthPercentage)
    writer.name("backgroundColor")
    backgroundColorAdapter.toJson(writer, value_.backgroundColor)
    writer.name("body")
    assetURLAdapter.toJson(writer, value_.body)
    writer.name("bodyTextColor")
    backgroundColorAdapter.toJson(writer, value_.bodyTextColor)
    writer.name("deeplink")
    deeplinkAdapter.toJson(writer, value_.deeplink)
    writer.name("subTextColor")
    backgroundColorAdapter.toJson(writer, value_.subTextColor)
    writer.name("subtext")
    assetURLAdapter.toJson(writer, value_.subtext)
    writer.name("title")
    assetURLAdapter.toJson(writer, value_.title)
    writer.name("titleTextColor")
    backgroundColorAdapter.toJson(writer, value_.titleTextColor)
    writer.name("shareTexts")
    shareTextsAdapter.toJson(writer, value_.shareTexts)
      writer.name("enableShareTextInKeyboard")
      booleanAdapter.toJson(writer, value_.enableShareTextInKeyboard)
    writer.name("clickTrackers")
    clickTrackersAdapter.toJson(writer, value_.clickTrackers)
    writer.name("impressionTrackers")
    clickTrackersAdapter.toJson(writer, value_.impressionTrackers)
    // With `serializeNulls` off, a null `watermarkType` is dropped here, so reading this output
    // back leaves bit 16 set and takes the reflective-constructor path.
    writer.name("watermarkType")
    assetURLAdapter.toJson(writer, value_.watermarkType)
    writer.name("enableWatermark")
    booleanAdapter.toJson(writer, value_.enableWatermark)
    writer.endObject()
  }
}
