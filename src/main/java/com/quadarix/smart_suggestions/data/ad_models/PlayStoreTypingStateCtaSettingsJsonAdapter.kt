/*
 * Converts PlayStoreTypingStateCtaSettings to and from a JSON object with four keys, sharing one
 * UiConfiguration adapter for both configuration fields. fromJson records which keys were seen in
 * a bit mask and then builds the object through the constructor directly or through a cached,
 * reflected default-argument constructor. Either way, playStoreVerticalCtaConfigurations is never
 * read from JSON and is recomputed from ctaConfiguration. toJson writes only the four JSON keys.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import ads.velvitec.CtaDisplayMode
import java.lang.reflect.Constructor

/**
 * Generated adapter for [PlayStoreTypingStateCtaSettings].
 */
public class PlayStoreTypingStateCtaSettingsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayStoreTypingStateCtaSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("shouldShowSubtitle", "ctaConfiguration",
      "highConfidenceUiConfiguration", "genericUiConfiguration")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "shouldShowSubtitle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ctaConfiguration")

  private val nullableUiConfigurationAdapter: JsonAdapter<UiConfiguration?> =
      moshi.adapter(UiConfiguration::class.java, emptySet(), "highConfidenceUiConfiguration")

  @Volatile
  private var constructorRef: Constructor<PlayStoreTypingStateCtaSettings>? = null

  public override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("PlayStoreTypingStateCtaSettings").append(')')
  }

  public override fun fromJson(reader: JsonReader): PlayStoreTypingStateCtaSettings {
    // false is only a placeholder. If the key is absent, bit 0 stays set and the constructor uses
    // the declared default true.
    var shouldShowSubtitle: Boolean? = false
    var ctaConfiguration: String? = null
    var highConfidenceUiConfiguration: UiConfiguration? = null
    var genericUiConfiguration: UiConfiguration? = null
    // Bits 0 to 3 track the four keys. Bit 4, for playStoreVerticalCtaConfigurations, is never
    // cleared, so the constructor always computes that value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          shouldShowSubtitle = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("shouldShowSubtitle", "shouldShowSubtitle", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A JSON null for either of the first two keys throws through Util.unexpectedNull
          // instead of falling back to a default.
          ctaConfiguration = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("ctaConfiguration", "ctaConfiguration", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null is accepted here, and it gives the same null as the declared default.
          highConfidenceUiConfiguration = nullableUiConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          genericUiConfiguration = nullableUiConfigurationAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four key bits are clear. For example, {"ctaConfiguration":"x"} leaves
    // 0xfffffffd, so the reflected path runs: shouldShowSubtitle becomes true, both UI
    // configurations become null, and the display mode is parsed from "x".
    if (mask0 == 0xfffffff0.toInt()) {
      return PlayStoreTypingStateCtaSettings(
        shouldShowSubtitle = shouldShowSubtitle as Boolean,
        ctaConfiguration = ctaConfiguration as String,
        highConfidenceUiConfiguration = highConfidenceUiConfiguration,
        genericUiConfiguration = genericUiConfiguration
      )
    }
    val localConstructor: Constructor<PlayStoreTypingStateCtaSettings> = this.constructorRef ?:
        PlayStoreTypingStateCtaSettings::class.java.getDeclaredConstructor(Boolean::class.java,
        String::class.java, UiConfiguration::class.java, UiConfiguration::class.java,
        CtaDisplayMode::class.java, Int::class.javaPrimitiveType,
        kotlin.jvm.internal.DefaultConstructorMarker::class.java).also {
        this.constructorRef = it }
    // The null in the fifth position is ignored, because bit 4 of mask0 is still set and the
    // constructor derives the mode from the ctaConfiguration passed here.
    return localConstructor.newInstance(
        shouldShowSubtitle,
        ctaConfiguration,
        highConfidenceUiConfiguration,
        genericUiConfiguration,
        null,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PlayStoreTypingStateCtaSettings?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The transient display mode is not written; it is derived again from ctaConfiguration
    // whenever the object is read back.
    writer.beginObject()
    writer.name("shouldShowSubtitle")
    booleanAdapter.toJson(writer, value_.shouldShowSubtitle)
    writer.name("ctaConfiguration")
    stringAdapter.toJson(writer, value_.ctaConfiguration)
    writer.name("highConfidenceUiConfiguration")
    nullableUiConfigurationAdapter.toJson(writer, value_.highConfidenceUiConfiguration)
    writer.name("genericUiConfiguration")
    nullableUiConfigurationAdapter.toJson(writer, value_.genericUiConfiguration)
    writer.endObject()
  }
}
