/*
 * Reads and writes MatchDetails as JSON with the keys subtitle, title and startTime. fromJson
 * records in a bit mask whether startTime appeared. If it did, fromJson calls the primary
 * constructor directly. If it was absent, fromJson calls Kotlin's default-argument constructor
 * through reflection so the data class default applies. That reflected constructor is looked up
 * once and cached in a volatile field.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MatchDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<MatchDetails?>() {
	private val options: JsonReader.Options = JsonReader.Options.of("subtitle", "title", "startTime")

	private val nullableStringAdapter: JsonAdapter<String?> =
		moshi.adapter<String?>(String::class.java, emptySet(), "subtitle")

	private val nullableLongAdapter: JsonAdapter<Long?> =
		moshi.adapter<Long?>(Long::class.javaObjectType, emptySet(), "startTime")

	@Volatile
	private var constructorRef: Constructor<MatchDetails>? = null

	override fun toString(): String {
		return "GeneratedJsonAdapter(MatchDetails)"
	}

	public override fun fromJson(reader: JsonReader): MatchDetails {
		var subtitle: String? = null
		var title: String? = null
		var startTime: Long? = null
		reader.beginObject()
		// Bit 2 (value 4) stands for startTime. A cleared bit means the value was read, and a set
		// bit tells the default-argument constructor to use the default. Reading startTime turns
		// -1 into -5, which takes the direct path.
		var mask0 = -1
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				0 -> subtitle = this.nullableStringAdapter.fromJson(reader)
				1 -> title = this.nullableStringAdapter.fromJson(reader)
				2 -> {
					startTime = this.nullableLongAdapter.fromJson(reader)
					mask0 = mask0 and 4.inv()
				}
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		if (mask0 == -5) {
			return MatchDetails(subtitle, title, startTime)
		}
		// Concurrent callers may each look up the constructor, and the volatile write lets later
		// calls reuse one.
		var constructorRef = constructorRef
		if (constructorRef == null) {
			constructorRef = MatchDetails::class.java.getDeclaredConstructor(
				String::class.java,
				String::class.java,
				Long::class.javaObjectType,
				Int::class.javaPrimitiveType,
				Util.DEFAULT_CONSTRUCTOR_MARKER
			)
			this.constructorRef = constructorRef
		}
		return constructorRef!!.newInstance(subtitle, title, startTime, mask0, null)
	}

    public override fun toJson(writer: JsonWriter, value: MatchDetails?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("subtitle")
		this.nullableStringAdapter.toJson(writer, value.subtitle)
		writer.name("title")
		this.nullableStringAdapter.toJson(writer, value.title)
		writer.name("startTime")
		this.nullableLongAdapter.toJson(writer, value.startTime)
		writer.endObject()
	}
}
