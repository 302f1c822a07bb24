package com.quadarix.bobblesdk.headcreation.model.api.sync

import androidx.annotation.Keep

/**
 * Every head character the sync server holds for the user.
 */
@Keep
data class ApiSyncDownstreamResponse(val userCharacters: List<UserCharacter>? = null)
