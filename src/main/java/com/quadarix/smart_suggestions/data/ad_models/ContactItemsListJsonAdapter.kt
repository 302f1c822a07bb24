/*
 * Converts ContactItemsList to and from a JSON object with the single key listOfContacts, decoded
 * as a set of ContactItem by a nested adapter. A one-bit mask records whether the key appeared. If
 * it did, the primary constructor takes the read value, even when that value is null. If not, a
 * cached reflective constructor supplies the property's declared default. Unknown keys are
 * skipped.
 */
package com.quadarix.smart_suggestions.data.ad_models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.quadarix.smart_suggestions.data.smart_suggestion.ContactItem
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ContactItemsListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContactItemsList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("listOfContacts")

    private val listOfContactsAdapter: JsonAdapter<Set<ContactItem>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Set::class.java,
                ContactItem::class.java
            ),
            emptySet(),
            "listOfContacts"
        )

    /**
     * Looked up once, on the first read without listOfContacts, and then reused.
     */
    @Volatile
    private var constructorRef: Constructor<ContactItemsList>? = null

    /**
     * 38 is the exact length: 21 prefix characters, 16 of the name and one parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ContactItemsList").append(')')
    }

    override fun fromJson(reader: JsonReader): ContactItemsList {
        var listOfContacts: Set<ContactItem>? = null
        var mask = -1
        with(reader) {
            beginObject()

            while (hasNext()) {
                when (
                    this.selectName(options)
                ) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }

                    0 -> {
                        // A JSON null is stored as null and still clears the bit, so the key
                        // counts as present.
                        listOfContacts = listOfContactsAdapter.fromJson(this)
                        mask = mask and 1.inv()
                    }
                }
            }
            endObject()
        }
        // -1 with bit 0 cleared is -2, meaning the key was read.
        if (mask == -2) {
            return ContactItemsList(listOfContacts)
        } else {
            // listOfContacts was absent: the defaults constructor supplies its default value
            val localConstructor = this.constructorRef
                ?: ContactItemsList::class.java.getDeclaredConstructor(
                    Set::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.constructorRef = it }
            // mask stays -1 here, so the defaults constructor ignores the null passed for
            // listOfContacts and uses the declared default.
            return localConstructor.newInstance(
                    listOfContacts,
                    mask,
                    null
                )
        }
    }

    /**
     * Writes the key even when the set is null, leaving null handling to the nested adapter.
     */
    override fun toJson(writer: JsonWriter, value: ContactItemsList?): Unit = with(writer) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        beginObject()
        name("listOfContacts")
        listOfContactsAdapter.toJson(this, value.listOfContacts)
        endObject()
    }
}
