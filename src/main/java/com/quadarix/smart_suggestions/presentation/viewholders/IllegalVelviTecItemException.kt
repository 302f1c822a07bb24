/*
 * A plain Exception subclass whose only data is the message passed to its parent.
 */
package com.quadarix.smart_suggestions.presentation.viewholders

class IllegalVelviTecItemException(message: String) : Exception(message)
