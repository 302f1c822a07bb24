/*
 * Sealed state holder: success carrying data, error keeping a private message, or loading.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

internal sealed class Resource<T> {
    class Success<T>(val data: T) : Resource<T>()
    class Error<T>(private val message: String? = null) : Resource<T>()
    class Loading<T> : Resource<T>()
}
