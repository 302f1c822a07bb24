/*
 * Converts ContactItem to and from a JSON object with the keys name, number, image, contactId and
 * contactType. It uses one Moshi adapter per field type, each taken from the Moshi instance at
 * construction. fromJson reads the keys in any order into local nullable slots. It builds the item
 * only after the object closes, so a missing required key is reported once the whole object has
 * been read. toJson writes all five keys in a fixed order and refuses a null item.
 */
package com.quadarix.smart_suggestions.data.smart_suggestion

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import com.quadarix.smart_suggestions.data.enums.ContactType

class ContactItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ContactItem>() {
  /**
   * The key order here fixes the indexes that selectName returns below, so contactType maps to 4.
   * Reordering this list would send values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "number", "image", "contactId", "contactType")

  /**
   * Name and number share this adapter, and both must be non-null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val imageAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val contactIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "contactId")

  private val contactTypeAdapter: JsonAdapter<ContactType> =
      moshi.adapter(ContactType::class.java, emptySet(), "contactType")

  override fun toString(): String = "GeneratedJsonAdapter(ContactItem)"

  override fun fromJson(reader: JsonReader): ContactItem {
    var name: String? = null
    var number: String? = null
    var image: String? = null
    var contactId: Long? = null
    var contactType: ContactType? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so {"name":"A","name":"B"} yields the name B.
      when (reader.selectName(options)) {
        0 -> {
          name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
        }
        1 -> {
          number = stringAdapter.fromJson(reader) ?: throw unexpectedNull("number", "number",
              reader)
        }
        // Image stays optional: a JSON null or an absent key both leave it null.
        2 -> image = imageAdapter.fromJson(reader)
        3 -> {
          contactId = contactIdAdapter.fromJson(reader) ?: throw unexpectedNull("contactId",
              "contactId", reader)
        }
        4 -> {
          contactType = contactTypeAdapter.fromJson(reader) ?: throw unexpectedNull("contactType",
              "contactType", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every field except image must have appeared with a non-null value; otherwise missingProperty
    // throws and names that field.
    return ContactItem(
        name = name ?: throw missingProperty("name", "name", reader),
        number = number ?: throw missingProperty("number", "number", reader),
        image = image,
        contactId = contactId ?: throw missingProperty("contactId", "contactId", reader),
        contactType = contactType ?: throw missingProperty("contactType", "contactType", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ContactItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("number")
    stringAdapter.toJson(writer, value.number)
    writer.name("image")
    imageAdapter.toJson(writer, value.image)
    writer.name("contactId")
    contactIdAdapter.toJson(writer, value.contactId)
    writer.name("contactType")
    contactTypeAdapter.toJson(writer, value.contactType)
    writer.endObject()
  }
}
