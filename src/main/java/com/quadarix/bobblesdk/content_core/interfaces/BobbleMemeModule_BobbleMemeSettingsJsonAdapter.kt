/*
 * Converts BobbleMemeModule.BobbleMemeSettings to and from a JSON object with five keys, handing
 * each value to a child adapter that is taken from the Moshi instance at construction. fromJson
 * reads keys in any order, skips unknown keys, rejects explicit nulls and records each key it sees
 * in a bitmask. When all five keys are present it calls the primary constructor; otherwise it
 * calls the synthetic defaults constructor through reflection, so Kotlin default values fill the
 * missing properties. toJson always writes all five keys.
 */
package com.quadarix.bobblesdk.content_core.interfaces

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.quadarix.bobblesdk.content_core.singletons.LayoutManagerType
import com.quadarix.bobblesdk.content_core.util.GifWebpExportSettings
import java.lang.reflect.Constructor

class BobbleMemeModule_BobbleMemeSettingsJsonAdapter(moshi: Moshi) :
    JsonAdapter<BobbleMemeModule.BobbleMemeSettings>() {
  /**
   * Option indexes 0 to 4 match the branches in fromJson and the bit positions cleared in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("enable", "enableDirectSharing", "layout", "columnCount",
      "webpExportSettings")

  /**
   * This one adapter serves both boolean keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "enable")

  private val layoutManagerTypeAdapter: JsonAdapter<LayoutManagerType> =
      moshi.adapter(LayoutManagerType::class.java, emptySet(), "layout")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "columnCount")

  private val gifWebpExportSettingsAdapter: JsonAdapter<GifWebpExportSettings> =
      moshi.adapter(GifWebpExportSettings::class.java, emptySet(), "webpExportSettings")

  // Cached defaults-aware constructor, used when some properties are absent from the JSON
  @Volatile
  private var constructorRef: Constructor<BobbleMemeModule.BobbleMemeSettings>? = null

  override fun toString(): String = buildString(57) {
      append("GeneratedJsonAdapter(").append("BobbleMemeModule.BobbleMemeSettings").append(')') }

  override fun fromJson(reader: JsonReader): BobbleMemeModule.BobbleMemeSettings {
    // These starting values stand in for absent keys; they are passed along but ignored, because
    // the matching mask bit stays set and the constructor substitutes its own default.
    var enable: Boolean? = false
    var enableDirectSharing: Boolean? = false
    var layout: LayoutManagerType? = null
    var columnCount: Int? = 0
    var webpExportSettings: GifWebpExportSettings? = null

    // The value -1 has every bit set, and each key that is read clears its own bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // For an unknown key, both the name and the value are consumed so the loop can move on
          // to the next key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          enable = booleanAdapter.fromJson(reader)
          if (enable == null) {
            // An explicit JSON null throws here rather than falling back to the default value.
            throw Util.unexpectedNull("enable", "enable", reader)
          }

          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          enableDirectSharing = booleanAdapter.fromJson(reader)
          if (enableDirectSharing == null) {
            throw Util.unexpectedNull("enableDirectSharing", "enableDirectSharing", reader)
          }

          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          layout = layoutManagerTypeAdapter.fromJson(reader)
          if (layout == null) {
            throw Util.unexpectedNull("layout", "layout", reader)
          }

          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          columnCount = intAdapter.fromJson(reader)
          if (columnCount == null) {
            throw Util.unexpectedNull("columnCount", "columnCount", reader)
          }

          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          webpExportSettings = gifWebpExportSettingsAdapter.fromJson(reader)
          if (webpExportSettings == null) {
            throw Util.unexpectedNull("webpExportSettings", "webpExportSettings", reader)
          }

          mask0 = mask0 and 0x10.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means bits 0 to 4 are all cleared, so every key was read. For example, if only
    // "layout" and "columnCount" appear, mask0 is -1 and ~0x4 and ~0x8 = 0xfffffff3, which takes
    // the reflective path.
    return if (mask0 == 0xffffffe0.toInt()) {
      BobbleMemeModule.BobbleMemeSettings(
          enable = enable!!,
          enableDirectSharing = enableDirectSharing!!,
          layout = layout as LayoutManagerType,
          columnCount = columnCount!!,
          webpExportSettings = webpExportSettings as GifWebpExportSettings
      )
    } else {
      // The constructor lookup (five values, the mask and the marker) is cached after its first
      // use; concurrent callers may each repeat the lookup before the cache is set.
      val localConstructor: Constructor<BobbleMemeModule.BobbleMemeSettings> = this.constructorRef ?:
          BobbleMemeModule.BobbleMemeSettings::class.java.getDeclaredConstructor(Boolean::class.java,
          Boolean::class.java, LayoutManagerType::class.java, Int::class.java,
          GifWebpExportSettings::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it
          }
      // Bits still set in mask0 tell the constructor which parameters to replace with their
      // declared defaults, and the trailing null fills the marker parameter.
      localConstructor.newInstance(
          enable,
          enableDirectSharing,
          layout,
          columnCount,
          webpExportSettings,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: BobbleMemeModule.BobbleMemeSettings?) {
    // A null value is refused here; nullable values must be written through the nullSafe wrapper.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("enable")
    booleanAdapter.toJson(writer, value.enable)

    writer.name("enableDirectSharing")
    booleanAdapter.toJson(writer, value.enableDirectSharing)

    writer.name("layout")
    layoutManagerTypeAdapter.toJson(writer, value.layout)

    writer.name("columnCount")
    intAdapter.toJson(writer, value.columnCount)

    writer.name("webpExportSettings")
    gifWebpExportSettingsAdapter.toJson(writer, value.webpExportSettings)

    writer.endObject()
  }
}
