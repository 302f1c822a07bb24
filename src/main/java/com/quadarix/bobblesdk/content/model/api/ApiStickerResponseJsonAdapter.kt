/*
 * Reads and writes ApiStickerResponse as a JSON object with keys "sticker", "accessories", "wigs"
 * and "expressions", each handled by its own adapter built in init. fromJson records in a bitmask
 * which of the three defaulted list properties appeared. It then builds the result through the
 * ordinary constructor when all three appeared, or otherwise through a reflected constructor that
 * applies defaults, looked up once and cached. toJson writes all four keys in a fixed order.
 */
package com.quadarix.bobblesdk.content.model.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.bobblesdk.content_core.model.accessory.Accessory
import com.quadarix.bobblesdk.content_core.model.expression.Expression
import com.quadarix.bobblesdk.content_core.model.wig.Wig
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiStickerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiStickerResponse>() {
  @Volatile
  private var constructorRef: Constructor<ApiStickerResponse>? = null

  private val options: JsonReader.Options

  private val apiStickerAdapter: JsonAdapter<ApiSticker>

  private val nullableListOfAccessoryAdapter: JsonAdapter<List<Accessory>?>

  private val nullableListOfWigAdapter: JsonAdapter<List<Wig>?>

  private val nullableListOfExpressionAdapter: JsonAdapter<List<Expression>?>

  init {
    val reader: JsonReader.Options =
        JsonReader.Options.of("sticker", "accessories", "wigs", "expressions")
    options = reader
    apiStickerAdapter = moshi.adapter(ApiSticker::class.java, emptySet(), "sticker")
    nullableListOfAccessoryAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        Accessory::class.java), emptySet(), "accessories")
    nullableListOfWigAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, Wig::class.java),
        emptySet(), "wigs")
    nullableListOfExpressionAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, Expression::class.java),
        emptySet(), "expressions")
  }


  override fun fromJson(reader: JsonReader): ApiStickerResponse {
    var sticker: ApiSticker? = null
    var accessories: List<Accessory>? = null
    var wigs: List<Wig>? = null
    var expressions: List<Expression>? = null
    // A cleared bit marks a parameter with a default value that was present in the JSON
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // sticker has no default and so no mask bit. An explicit null fails immediately, while its
        // absence is only detected when the result is built.
        0 -> sticker = apiStickerAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sticker", "sticker",
            reader)
        1 -> {
          accessories = nullableListOfAccessoryAdapter.fromJson(reader)
          // Bit n matches constructor parameter n. The bit is cleared even when the JSON value is
          // null, so an explicit null is kept as given. Example: with only "accessories" present,
          // mask goes from -1 to -3.
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          wigs = nullableListOfWigAdapter.fromJson(reader)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          expressions = nullableListOfExpressionAdapter.fromJson(reader)
          mask = mask and (1 shl 3).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // After the object closes, mask equals -15 (-1 with bits 1, 2 and 3, worth 14, cleared) only
    // when all three lists appeared.
    reader.endObject()
    // All parameters with default values were read, so the primary constructor can be used
    if (mask == -15) {
      return ApiStickerResponse(
          sticker = sticker ?: throw Util.missingProperty("sticker", "sticker", reader),
          accessories = accessories,
          wigs = wigs,
          expressions = expressions
      )
    }
    // Otherwise the synthetic defaults constructor fills in the missing values
    val localConstructor: Constructor<ApiStickerResponse> = this.constructorRef
        ?: ApiStickerResponse::class.java.getDeclaredConstructor(ApiSticker::class.java, List::class.java,
            List::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing arguments are the mask, whose set bits tell the constructor which parameters
    // take their defaults (with mask -3, that is wigs and expressions), and null for the marker
    // parameter. Bit 0 stays set, but sticker has no default, so it is filled from the argument.
    return localConstructor.newInstance(
        sticker ?: throw Util.missingProperty("sticker", "sticker", reader),
        accessories,
        wigs,
        expressions,
        mask,
        null
    )
  }


  /**
   * Every key is written, including null lists. Whether a null-valued key is actually emitted
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ApiStickerResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sticker")
    apiStickerAdapter.toJson(writer, value_.sticker)
    writer.name("accessories")
    nullableListOfAccessoryAdapter.toJson(writer, value_.accessories)
    writer.name("wigs")
    nullableListOfWigAdapter.toJson(writer, value_.wigs)
    writer.name("expressions")
    nullableListOfExpressionAdapter.toJson(writer, value_.expressions)
    writer.endObject()
  }


  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiStickerResponse").append(')') }
}
