/*
 * Callbacks PermissionDialog calls on confirm or cancel button clicks.
 */
package com.lorlemex.keyboard.activities

interface PermissionDialogListener {
    fun onConfirm()
    fun onCancel()
}
