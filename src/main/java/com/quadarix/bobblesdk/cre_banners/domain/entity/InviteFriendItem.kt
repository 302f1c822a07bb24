/*
 * Holds an invite entry's name, number and image, each nullable.
 */
package com.quadarix.bobblesdk.cre_banners.domain.entity

data class InviteFriendItem(
    val name: String?,
    val number: String?,
    val image: String?
)
