/*
 * Converts ApiContentCategory to and from JSON for Moshi. fromJson walks the object's keys through
 * a precomputed options table and stores each field in a nullable local. A bitmask records whether
 * the defaulted preferredCarouselId was seen. After the object closes, it calls either the normal
 * constructor or, when that field was absent, the synthetic defaults constructor, which is found
 * by reflection and cached in constructorRef. id and paginationDetails must be present and
 * non-null; name and iconImageURL may be null or missing. toJson writes all five fields in a fixed
 * order.
 */
package com.quadarix.bobblesdk.cre_data_general.domain.model.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiContentCategoryJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiContentCategory>() {
  /**
   * selectName returns the index in this list, so the when branches 0 to 4 below depend on this
   * exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "iconImageURL",
      "paginationDetails", "preferredCarouselId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * Shared by name and iconImageURL; a JSON null yields null, which both nullable fields accept.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val paginationDetailsAdapter: JsonAdapter<ApiPaginationDetails> =
      moshi.adapter(ApiPaginationDetails::class.java, emptySet(), "paginationDetails")

  /**
   * Volatile so a constructor looked up on one thread is seen by others; racing first calls only
   * repeat the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ApiContentCategory>? = null

  override fun fromJson(reader: JsonReader): ApiContentCategory {
    // Placeholder only; if the key never appears, bit 4 stays set and the defaults constructor
    // replaces this 0 with -1.
    var preferredCarouselId: Int? = 0
    reader.beginObject()
    // Bit 4 is cleared once preferredCarouselId has been read
    var mask0 = -1
    var id: Int? = null
    var name: String? = null
    var iconImageURL: String? = null
    var paginationDetails: ApiPaginationDetails? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, while a missing key throws
        // missingProperty after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader)
        2 -> iconImageURL = stringAdapter.fromJson(reader)
        3 -> paginationDetails = paginationDetailsAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("paginationDetails", "paginationDetails", reader)
        4 -> {
          preferredCarouselId = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("preferredCarouselId", "preferredCarouselId", reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals -17 only when preferredCarouselId appeared in the JSON, so the cast then sees a
    // parsed Int rather than the placeholder.
    if (mask0 == -17) {
      // All parameters with defaults are set, invoke the constructor directly
      return ApiContentCategory(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name,
          iconImageURL = iconImageURL,
          paginationDetails = paginationDetails ?:
              throw Util.missingProperty("paginationDetails", "paginationDetails", reader),
          preferredCarouselId = preferredCarouselId as Int
      )
    } else {
      // Use the synthetic defaults constructor so missing values take their declared defaults
      val localConstructor: Constructor<ApiContentCategory> = this.constructorRef ?:
          ApiContentCategory::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, ApiPaginationDetails::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the five fields, then mask0, then null for the marker; set bits tell the
      // constructor to substitute declared defaults, which affects only preferredCarouselId, the
      // sole parameter with one.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          name,
          iconImageURL,
          paginationDetails ?:
              throw Util.missingProperty("paginationDetails", "paginationDetails", reader),
          preferredCarouselId,
          mask0,
          null
      )
    }
  }

  /**
   * Rejects null; callers writing nullable values must wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ApiContentCategory?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("iconImageURL")
    stringAdapter.toJson(writer, value.iconImageURL)
    writer.name("paginationDetails")
    paginationDetailsAdapter.toJson(writer, value.paginationDetails)
    writer.name("preferredCarouselId")
    intAdapter.toJson(writer, value.preferredCarouselId)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("ApiContentCategory").append(')')
    }
}
