/*
 * Models a load outcome as a value, empty, error or success state; only ValueState is open, so
 * subclasses can extend it.
 */
package com.quadarix.bobblesdk.stories_ui.domain.enums

internal sealed class DataState<T> {
    open class ValueState<T>(val data: T) : DataState<T>()
    class EmptyState<T> : DataState<T>()
    class ErrorState<T>(val error: Throwable) : DataState<T>()
    class SuccessState<T>(val data: T) : DataState<T>()
}
