package com.quadarix.bobblesdk.core.pojo

/**
 * The logged-in user as the host app hands it to the modules.
 */
data class UserCredentials(
    val userId: String?,
    val accessToken: String?,
)
