/*
 * Reads and writes Expression objects as JSON objects with the keys category, id, info, name and
 * variantsInfo. Each value goes to an adapter obtained from the Moshi instance at construction.
 * fromJson gathers matched fields into locals and builds the Expression only after the object
 * closes, while toJson writes all five names in a fixed order. Only id is required.
 */
package com.quadarix.bobblesdk.content_core.model.expression

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class ExpressionJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Expression>() {
  /**
   * The index order here fixes the numbers matched in fromJson's when branches, so reordering or
   * inserting a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category", "id", "info", "name",
      "variantsInfo")

  /**
   * Shared by category and name, since both are nullable strings with no qualifier annotations.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "category")

  /**
   * Int::class.java is the primitive int type, so id is read as a plain number.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableInfoAdapter: JsonAdapter<Info?> = moshi.adapter(Info::class.java, emptySet(),
      "info")

  private val nullableListOfVariantsInfoAdapter: JsonAdapter<List<VariantsInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VariantsInfo::class.java),
      emptySet(), "variantsInfo")

  public override fun toString(): String {
        // Capacity 32 is the exact result length: 21 characters of prefix, 10 of type name and 1
        // closing parenthesis.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("Expression").append(')')
        }
    }
  /**
   * A key that appears twice overwrites its earlier value, so {"id":1,"id":2} yields id 2.
   */
  public override fun fromJson(reader: JsonReader): Expression {
    var category: String? = null
    var id: Int? = null
    var info: Info? = null
    var name: String? = null
    var variantsInfo: List<VariantsInfo>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> category = nullableStringAdapter.fromJson(reader)
        1 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        2 -> info = nullableInfoAdapter.fromJson(reader)
        3 -> name = nullableStringAdapter.fromJson(reader)
        4 -> variantsInfo = nullableListOfVariantsInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no id key, such as {}, fails here with Util.missingProperty's exception,
    // after the whole object has been consumed.
    return Expression(
        category = category,
        id = id ?: throw Util.missingProperty("id", "id", reader),
        info = info,
        name = name,
        variantsInfo = variantsInfo
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Expression?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.category)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("info")
    nullableInfoAdapter.toJson(writer, value_.info)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("variantsInfo")
    nullableListOfVariantsInfoAdapter.toJson(writer, value_.variantsInfo)
    writer.endObject()
  }
}
