package com.quadarix.bobblesdk.core.utils

/**
 * A value or none, for Rx streams, which carry no nulls.
 */
sealed class Optional<out T> {
    data class Value<out T>(val element: T) : Optional<T>()

    object None : Optional<Nothing>()

    /** The value, or null for None. */
    fun getOrNull(): T? = (this as? Value<T>)?.element
}
