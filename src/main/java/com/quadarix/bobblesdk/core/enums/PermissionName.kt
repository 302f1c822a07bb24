package com.quadarix.bobblesdk.core.enums

/**
 * Permissions (or the settings page) whose outcome PermissionFlow reports.
 */
enum class PermissionName {
    SETTINGS_PAGE
}
