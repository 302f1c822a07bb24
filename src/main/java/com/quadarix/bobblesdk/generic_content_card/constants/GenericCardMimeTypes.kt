package com.quadarix.bobblesdk.generic_content_card.constants

/**
 * MIME types a shared card image can be sent as, the same list the generic content module offers.
 */
object GenericCardMimeTypes {
    fun getMimeTypes(): List<String> =
        listOf("image/webp.wasticker", "image/gif", "image/png", "image/jpeg", "image/jpg", "image/webp", "image/*")
}
