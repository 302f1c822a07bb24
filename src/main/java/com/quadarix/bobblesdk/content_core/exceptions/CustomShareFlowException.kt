/*
 * Exception subclass that carries only the given detail message.
 */
package com.quadarix.bobblesdk.content_core.exceptions

class CustomShareFlowException(message: String): Exception(message)
