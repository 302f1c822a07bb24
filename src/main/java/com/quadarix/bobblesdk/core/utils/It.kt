package com.quadarix.bobblesdk.core.utils

/**
 * Null-safe emptiness checks for Java and Kotlin callers.
 */
object It {

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isEmptyList(list: Collection<*>?): Boolean = list.isNullOrEmpty()

    @JvmStatic
    fun isNotEmptyList(list: Collection<*>?): Boolean = !list.isNullOrEmpty()
}
