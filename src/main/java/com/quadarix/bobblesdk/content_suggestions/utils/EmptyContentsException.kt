/*
 * An IllegalStateException with a fixed message for null or empty contents.
 */
package com.quadarix.bobblesdk.content_suggestions.utils

class EmptyContentsException : IllegalStateException("Null Or Empty Contents")
