/*
 * Wraps a server error body as an IOException; a null body gives the message "null null".
 */
package com.quadarix.bobblesdk.content_suggestions.data.remote.model

import java.io.IOException

data class ApiException(private val error: ApiExceptionBody?) : IOException("${error?.errorCode} ${error?.errorMessage}")
