/*
 * Converts @KotlinRegex strings to case-insensitive Regex and back via the pattern text; list
 * overloads map each element and pass null through.
 */
package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class KotlinRegexAdapter {

  @FromJson
  @KotlinRegex
  fun fromJson(regexPattern: String): Regex {
    // Flags are not written back by toJson, so case-insensitivity is reapplied on every read.
    return Regex(regexPattern, RegexOption.IGNORE_CASE)
  }

  @ToJson
  fun toJson(@KotlinRegex regex: Regex): String {
    return regex.pattern
  }

  @FromJson
  @KotlinRegex
  fun fromJson(regexPatternList: List<String>?): List<Regex>? {
    return regexPatternList?.map {
      fromJson(it)
    }
  }

  @ToJson
  fun toJson(
    @KotlinRegex regexList: List<Regex>?
  ): List<String>? {
    return regexList?.map {
      toJson(it)
    }
  }
}
