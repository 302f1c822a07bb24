/*
 * Converts FootballTeam objects to and from JSON objects with the keys code, iconURL and id, using
 * Moshi's streaming reader and writer. fromJson matches each key against a prebuilt options table,
 * hands each value to the matching string adapter, skips unknown keys, and requires id to be
 * present and non-null.
 */
package com.lorlemex.keyboard.football.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FootballTeamJsonAdapter(moshi: Moshi) : JsonAdapter<FootballTeam?>() {
	private val options: JsonReader.Options = JsonReader.Options.of("code", "iconURL", "id")

	private val nullableStringAdapter: JsonAdapter<String?> =
		moshi.adapter<String?>(String::class.java, emptySet(), "code")

	private val stringAdapter: JsonAdapter<String> =
		moshi.adapter<String>(String::class.java, emptySet(), "id")

	override fun toString(): String {
		return "GeneratedJsonAdapter(FootballTeam)"
	}

	/**
	 * Keys may come in any order, and a repeated key keeps its last value. A JSON null for code or
	 * iconURL is accepted, but a null id throws at once and an absent id throws after the object
	 * closes.
	 */
	public override fun fromJson(reader: JsonReader): FootballTeam {
		var code: String? = null
		var iconURL: String? = null
		var id: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(this.options)) {
				0 -> code = this.nullableStringAdapter.fromJson(reader)
				1 -> iconURL = this.nullableStringAdapter.fromJson(reader)
				2 -> id = this.stringAdapter.fromJson(reader)
					?: throw Util.unexpectedNull("id", "id", reader)
				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return FootballTeam(
			code, iconURL,
			id ?: throw Util.missingProperty("id", "id", reader)
		)
	}

    public override fun toJson(writer: JsonWriter, value: FootballTeam?) {
		if (value == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("code")
		this.nullableStringAdapter.toJson(writer, value.code)
		writer.name("iconURL")
		this.nullableStringAdapter.toJson(writer, value.iconURL)
		writer.name("id")
		this.stringAdapter.toJson(writer, value.id)
		writer.endObject()
	}
}
