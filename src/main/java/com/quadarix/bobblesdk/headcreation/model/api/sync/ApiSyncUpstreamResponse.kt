package com.quadarix.bobblesdk.headcreation.model.api.sync

import androidx.annotation.Keep

/**
 * The sync server's answer to an uploaded or deleted head: the character as it stored it.
 */
@Keep
data class ApiSyncUpstreamResponse(val userCharacter: UserCharacter? = null)
