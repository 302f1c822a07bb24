/*
 * Receives a single string result through its one method, onResult.
 */
package com.quadarix.bobblesdk.content_suggestions.api

interface ContentCallback {
    fun onResult(result: String)
}
