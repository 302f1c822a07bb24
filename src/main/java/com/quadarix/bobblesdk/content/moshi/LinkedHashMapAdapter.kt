/*
 * Moshi adapter pair for String-to-String maps marked with LinkedHashMapAnnotation.
 */
package com.quadarix.bobblesdk.content.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class LinkedHashMapAdapter {
    /**
     * Copying into a LinkedHashMap keeps the parsed map's iteration order.
     */
    @FromJson
    @LinkedHashMapAnnotation
    fun hashMapToLinkedHashMap(value: Map<String, String>) = LinkedHashMap(value)

    @ToJson
    fun linkedHashMapToHashMap(@LinkedHashMapAnnotation value: LinkedHashMap<String, String>): Map<String, String> =
        value
}
