package com.quadarix.bobblesdk.headcreation.model.api.sync

import androidx.annotation.Keep

/**
 * The character shared by a connection, looked up by its sync id or share key.
 */
@Keep
data class GetConnectionCharacterResponse(val userCharacter: UserCharacter? = null)
