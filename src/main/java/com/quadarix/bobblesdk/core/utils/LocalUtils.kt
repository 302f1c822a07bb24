/*
 * Turns text split on "_" into a Locale of language, country and variant.
 */
package com.quadarix.bobblesdk.core.utils

import java.util.Locale

fun String.toLocale(): Locale?{
    // Limit 3 keeps any later underscores in the variant: "a_b_c_d" gives variant "c_d".
    val params = this.split(TextUtil.toSafeRegex("_"),3).toTypedArray()
    return when(params.size){
        1 -> Locale(params[0])
        2 -> Locale(params[0], params[1])
        3 -> Locale(params[0], params[1], params[2])
        else -> null
    }
}
