/*
 * Declares an annotation kept at runtime, whose companion holds one integer constant.
 */
package com.lorlemex.keyboard.model

@Retention(AnnotationRetention.RUNTIME)
annotation class PermissionName {
    companion object {
        const val NOTIFICATION_PERMISSION = 1
    }
}
