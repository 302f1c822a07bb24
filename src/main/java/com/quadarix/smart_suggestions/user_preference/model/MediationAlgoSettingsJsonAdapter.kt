/*
 * Reads and writes MediationAlgoSettings as a flat JSON object of five named values, sharing one
 * adapter per value type across fields of that type. fromJson clears one mask bit for each key it
 * reads. When all five keys are present it calls the constructor directly; otherwise it calls the
 * default-argument constructor, so each absent key takes its Kotlin default. toJson always writes
 * all five keys in declaration order.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MediationAlgoSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<MediationAlgoSettings>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enableUserPersonalisation",
      "exploreUserPersonalisationPercentage", "enableEcpmOrdering",
      "exploreEcpmPercentage", "maxImpressionForExploration")

  /**
   * Used for both boolean fields; floatAdapter is likewise shared by the two percentages.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "enableUserPersonalisation")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "exploreUserPersonalisationPercentage")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "maxImpressionForExploration")

  @Volatile
  private var constructorRef: Constructor<MediationAlgoSettings>? = null

  override fun fromJson(reader: JsonReader): MediationAlgoSettings {
    // These starting values are placeholders: the default-argument constructor ignores any value
    // whose mask bit is still set, so a missing maxImpressionForExploration becomes 200000, not 0.
    var enableUserPersonalisation: Boolean = false
    var exploreUserPersonalisationPercentage: Float = 0.0f
    var enableEcpmOrdering: Boolean = false
    var exploreEcpmPercentage: Float = 0.0f
    var maxImpressionForExploration: Long = 0L
    // Bit i stands for the i-th constructor parameter, from bit 0 for enableUserPersonalisation to
    // bit 4 for maxImpressionForExploration.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for any key throws rather than falling back to the default; only an absent
          // key uses the default.
          enableUserPersonalisation = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableUserPersonalisation",
              "enableUserPersonalisation", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          exploreUserPersonalisationPercentage = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("exploreUserPersonalisationPercentage",
              "exploreUserPersonalisationPercentage", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          enableEcpmOrdering = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("enableEcpmOrdering", "enableEcpmOrdering", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          exploreEcpmPercentage = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("exploreEcpmPercentage", "exploreEcpmPercentage",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          maxImpressionForExploration = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("maxImpressionForExploration",
              "maxImpressionForExploration", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown keys and their values are skipped, so extra fields in the input do not fail
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, meaning every key appeared at least once.
    if (mask0 == 0xffffffe0.toInt()) {
      return MediationAlgoSettings(
          enableUserPersonalisation = enableUserPersonalisation,
          exploreUserPersonalisationPercentage = exploreUserPersonalisationPercentage,
          enableEcpmOrdering = enableEcpmOrdering,
          exploreEcpmPercentage = exploreEcpmPercentage,
          maxImpressionForExploration = maxImpressionForExploration
      )
    } else {
      // The parameter types are the primitive classes plus the Int mask and the marker, matching
      // the signature of the Kotlin default-argument constructor.
      val localConstructor: Constructor<MediationAlgoSettings> = this.constructorRef ?:
          MediationAlgoSettings::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Float::class.javaPrimitiveType, Long::class.javaPrimitiveType, Integer.TYPE,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // For example, input {"enableEcpmOrdering":true} leaves mask 0xfffffffb. Only that field is
      // taken from the JSON, and the other four use their defaults: false, 0f, 0f and 200000.
      return localConstructor.newInstance(
          enableUserPersonalisation,
          exploreUserPersonalisationPercentage,
          enableEcpmOrdering,
          exploreEcpmPercentage,
          maxImpressionForExploration,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: MediationAlgoSettings?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enableUserPersonalisation")
    booleanAdapter.toJson(writer, value.enableUserPersonalisation)
    writer.name("exploreUserPersonalisationPercentage")
    floatAdapter.toJson(writer, value.exploreUserPersonalisationPercentage)
    writer.name("enableEcpmOrdering")
    booleanAdapter.toJson(writer, value.enableEcpmOrdering)
    writer.name("exploreEcpmPercentage")
    floatAdapter.toJson(writer, value.exploreEcpmPercentage)
    writer.name("maxImpressionForExploration")
    longAdapter.toJson(writer, value.maxImpressionForExploration)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("MediationAlgoSettings").append(')') }
}
