/*
 * Converts AdResponse to and from a JSON object with five keys, using an adapter from Moshi for
 * each property. fromJson walks the object once and throws if ads or fixedPositions is absent or
 * null. It tracks in a bit mask which defaulted properties appeared. When all three defaulted keys
 * appear, it calls the constructor directly. Otherwise it passes the mask to the Kotlin
 * default-argument constructor, found by reflection and cached, so the class defaults fill in the
 * missing values. toJson always hands all five properties to the writer.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.smart_suggestions.data.smart_suggestion.BobbleAdItem
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AdResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AdResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ads", "fixedPositions",
      "cacheTimestamp", "responseSource", "errorMessage")

  private val adsAdapter: JsonAdapter<List<BobbleAdItem>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      BobbleAdItem::class.java), emptySet(), "ads")

  private val fixedPositionsAdapter: JsonAdapter<List<FixedPosition>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, FixedPosition::class.java), emptySet(),
      "fixedPositions")

  private val cacheTimestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "cacheTimestamp")

  private val responseSourceAdapter: JsonAdapter<ResponseSource> = moshi.adapter(ResponseSource::class.java, emptySet(),
      "responseSource")

  private val errorMessageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "errorMessage")

  @Volatile
  private var constructorRef: Constructor<AdResponse>? = null

  public override fun fromJson(reader: JsonReader): AdResponse? {
    var ads: List<BobbleAdItem>? = null
    var fixedPositions: List<FixedPosition>? = null
    var cacheTimestamp: Long = 0L
    var responseSource: ResponseSource? = null
    var errorMessage: String? = null
    // Bits 2, 3 and 4 belong to cacheTimestamp, responseSource and errorMessage, and a set bit
    // means "use the default". ads and fixedPositions have no bit because they have no default and
    // are checked for presence instead.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for ads throws here, while a missing ads key is reported only after the
        // object ends.
        0 -> ads = adsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ads", "ads",
            reader)
        1 -> fixedPositions = fixedPositionsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fixedPositions",
            "fixedPositions", reader)
        2 -> {
          cacheTimestamp = cacheTimestampAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cacheTimestamp",
              "cacheTimestamp", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          responseSource = responseSourceAdapter.fromJson(reader) ?: throw Util.unexpectedNull("responseSource",
              "responseSource", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // errorMessage may be null. An explicit null still clears its bit, which gives the same
          // null as the default.
          errorMessage = errorMessageAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe3 is -1 with bits 2, 3 and 4 cleared, so all three defaulted keys were present.
    if (mask0 == 0xffffffe3.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AdResponse(
        ads = ads ?: throw Util.missingProperty("ads", "ads", reader),
        fixedPositions = fixedPositions ?: throw Util.missingProperty("fixedPositions", "fixedPositions", reader),
        cacheTimestamp = cacheTimestamp,
        responseSource = responseSource as ResponseSource,
        errorMessage = errorMessage
      )
    }
    // Example: JSON holding only ads, fixedPositions and cacheTimestamp leaves mask0 at
    // 0xfffffffb. Bits 3 and 4 stay set, so the null responseSource passed in is replaced by
    // ResponseSource.Network() and errorMessage stays null.
    val localConstructor: Constructor<AdResponse> = this.constructorRef ?:
        AdResponse::class.java.getDeclaredConstructor(List::class.java,
        List::class.java, Long::class.javaPrimitiveType, ResponseSource::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
      ads ?: throw Util.missingProperty("ads", "ads", reader),
      fixedPositions ?: throw Util.missingProperty("fixedPositions", "fixedPositions", reader),
      cacheTimestamp,
      responseSource,
      errorMessage,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AdResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ads")
    adsAdapter.toJson(writer, value_.ads)
    writer.name("fixedPositions")
    fixedPositionsAdapter.toJson(writer, value_.fixedPositions)
    writer.name("cacheTimestamp")
    cacheTimestampAdapter.toJson(writer, value_.cacheTimestamp)
    writer.name("responseSource")
    responseSourceAdapter.toJson(writer, value_.responseSource)
    writer.name("errorMessage")
    errorMessageAdapter.toJson(writer, value_.errorMessage)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("AdResponse").append(')') }
}
