package com.quadarix.bobblesdk.content_core.exceptions

/**
 * Indicates that the given content is not supported.
 *
 * @param[msg] The detail message of the exception.
 */
class ContentNotSupportedException(msg: String) : Exception(msg)
