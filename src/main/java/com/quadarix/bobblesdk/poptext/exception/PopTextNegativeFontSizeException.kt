/*
 * Exception type that carries only a message about a negative font size.
 */
package com.quadarix.bobblesdk.poptext.exception

class PopTextNegativeFontSizeException(msg: String) : Exception(msg)
