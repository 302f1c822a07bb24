/*
 * Contract for registering no-argument callbacks to be run on destroy.
 */
package com.quadarix.bobblesdk.core.utils

interface OnDestroyListener {
    fun addOnDestroyListener(callback: () -> Unit)
}
