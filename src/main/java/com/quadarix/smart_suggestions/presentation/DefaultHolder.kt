/*
 * Declares an empty singleton object that has no members or behavior of its own.
 */
package com.quadarix.smart_suggestions.presentation

object DefaultHolder
