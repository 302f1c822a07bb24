/*
 * Declares a callback taking a restart flag when an input view starts.
 */
package com.lorlemex.keyboard.interfaces

interface StartInputViewListener {
    fun onStartInputView(restart: Boolean)
}
