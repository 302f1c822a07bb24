package com.quadarix.bobblesdk.core.enums

/**
 * How the user reacted to a permission request.
 */
enum class PermissionState {
    ACCEPTED, DENIED
}
