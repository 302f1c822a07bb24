/*
 * Converts Bucket to and from a JSON object with seven known keys. Reading records in a bit mask
 * which keys appeared. It then builds the Bucket with its plain constructor when all seven were
 * present. Otherwise it uses the Kotlin default-argument constructor, found by reflection and
 * cached, so absent keys take the defaults declared in Bucket. Writing always emits all seven keys
 * in a fixed order, using sub-adapters obtained once from Moshi at construction.
 */
package com.quadarix.smart_suggestions.user_preference.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class BucketJsonAdapter(moshi: Moshi) : JsonAdapter<Bucket>() {
  /**
   * The index selectName returns is the position in this list, so this order must match cases 0 to
   * 6 in fromJson and the mask bits they clear.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "syncInterval",
      "serverDrivenResetCoolDownTime", "weightage", "decayLogic", "usageBoost",
      "nonInteractionDecrease")

  private val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * Shared by both Long fields, syncInterval and serverDrivenResetCoolDownTime; the name passed
   * only labels it.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "syncIntervalInSec")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java,
      emptySet(), "weightage")

  private val decayLogicAdapter: JsonAdapter<DecayLogic> = moshi.adapter(DecayLogic::class.java,
      emptySet(), "decayLogic")

  /**
   * Shared by usageBoost and nonInteractionDecrease.
   */
  private val nonInteractionChangeLogicAdapter: JsonAdapter<NonInteractionChangeLogic> =
      moshi.adapter(NonInteractionChangeLogic::class.java, emptySet(), "appUsageBoost")

  @Volatile
  private var constructorRef: Constructor<Bucket>? = null

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Bucket").append(')') }

  override fun fromJson(reader: JsonReader): Bucket {
    var name: String? = null
    // These 0 and 0L starting values are placeholders: when a key is missing, its mask bit stays
    // set and the constructor uses the declared default instead of the passed value.
    var syncIntervalInSec: Long? = 0L
    var serverDrivenResetCoolDownTimeInSec: Long? = 0L
    var weightage: Float? = 0f
    var decayLogic: DecayLogic? = null
    var appUsageBoost: NonInteractionChangeLogic? = null
    var appNonInteractionDecrease: NonInteractionChangeLogic? = null
    // Bit n stays 1 until option n is read, and -1 starts with every bit set; a repeated key
    // overwrites the earlier value and clears the same bit again.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for type, syncInterval, serverDrivenResetCoolDownTime or
          // weightage throws, whereas a missing key falls back to its default.
          name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "type",
             reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          syncIntervalInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "syncIntervalInSec", "syncInterval", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          serverDrivenResetCoolDownTimeInSec = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "serverDrivenResetCoolDownTimeInSec", "serverDrivenResetCoolDownTime", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          weightage = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weightage",
              "weightage", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // The three logic fields accept an explicit null, which still clears their bit.
          decayLogic = decayLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          appUsageBoost = nonInteractionChangeLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          appNonInteractionDecrease = nonInteractionChangeLogicAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is the mask with the low seven bits cleared, meaning every key was read. For
    // example, JSON with only type and weightage gives -1 and ~0x1 and ~0x8 = 0xfffffff6, so it
    // takes the else branch.
    if (mask0 == 0xffffff80.toInt()) {
      return Bucket(
          name = name as String,
          syncIntervalInSec = syncIntervalInSec!!,
          serverDrivenResetCoolDownTimeInSec = serverDrivenResetCoolDownTimeInSec!!,
          weightage = weightage!!,
          decayLogic = decayLogic,
          appUsageBoost = appUsageBoost,
          appNonInteractionDecrease = appNonInteractionDecrease
      )
    } else {
      val localConstructor: Constructor<Bucket> = this.constructorRef ?:
          Bucket::class.java.getDeclaredConstructor(String::class.java, Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType, Float::class.javaPrimitiveType,
          DecayLogic::class.java, NonInteractionChangeLogic::class.java,
          NonInteractionChangeLogic::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // Each set bit in the trailing mask tells the constructor to use that parameter's default,
      // so in the example above syncInterval becomes 86400 and serverDrivenResetCoolDownTime
      // becomes 604800; the null fills the marker slot.
      return localConstructor.newInstance(
          name,
          syncIntervalInSec,
          serverDrivenResetCoolDownTimeInSec,
          weightage,
          decayLogic,
          appUsageBoost,
          appNonInteractionDecrease,
          mask0,
          null
      )
    }
  }

  /**
   * A null Bucket throws instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: Bucket?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nameAdapter.toJson(writer, value.name)
    writer.name("syncInterval")
    longAdapter.toJson(writer, value.syncIntervalInSec)
    writer.name("serverDrivenResetCoolDownTime")
    longAdapter.toJson(writer, value.serverDrivenResetCoolDownTimeInSec)
    writer.name("weightage")
    floatAdapter.toJson(writer, value.weightage)
    writer.name("decayLogic")
    decayLogicAdapter.toJson(writer, value.decayLogic)
    writer.name("usageBoost")
    nonInteractionChangeLogicAdapter.toJson(writer, value.appUsageBoost)
    writer.name("nonInteractionDecrease")
    nonInteractionChangeLogicAdapter.toJson(writer, value.appNonInteractionDecrease)
    writer.endObject()
  }
}
