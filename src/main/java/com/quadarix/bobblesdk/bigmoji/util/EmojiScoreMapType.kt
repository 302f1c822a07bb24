package com.quadarix.bobblesdk.bigmoji.util

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

/**
 * Builds the Moshi type for Map<String, Map<String, Float>>. javaObjectType gives boxed Float,
 * because a map cannot hold primitive float.
 */
internal object EmojiScoreMapType {
    val scoreMapType: ParameterizedType =
        Types.newParameterizedType(
            Map::class.java, // Raw type: Map
            String::class.java, // Key type: String
            Types.newParameterizedType(
                Map::class.java, // Value type: Map<String, Float>
                String::class.java, // Inner key: String
                Float::class.javaObjectType // Inner value: Float
            )
        )
}
