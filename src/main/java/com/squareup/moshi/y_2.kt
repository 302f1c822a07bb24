@file:JvmName("y_2")

package com.squareup.moshi

import java.lang.reflect.Type

/**
 * Kotlin property form of Types.getRawType. For example, List<String> gives List.
 */
val Type.rawType: Class<out Any>
    get() {
        return Types.getRawType(this)
    }
