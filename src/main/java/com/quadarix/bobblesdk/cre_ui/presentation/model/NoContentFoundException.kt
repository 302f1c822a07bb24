/*
 * A plain exception subtype that has no message or cause of its own.
 */
package com.quadarix.bobblesdk.cre_ui.presentation.model

class NoContentFoundException : Exception()
