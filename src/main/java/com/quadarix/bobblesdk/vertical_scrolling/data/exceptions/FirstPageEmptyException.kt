/*
 * Exception with no message, visible only inside this module.
 */
package com.quadarix.bobblesdk.vertical_scrolling.data.exceptions

internal class FirstPageEmptyException : Exception()
