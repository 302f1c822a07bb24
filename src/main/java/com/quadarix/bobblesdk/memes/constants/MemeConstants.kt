/*
 * Lists the image MIME types the meme module handles and builds its FileProvider authority.
 */
package com.quadarix.bobblesdk.memes.constants

import com.quadarix.bobblesdk.memes.sdk.MemeSDK

val supportedMimeTypes = listOf("image/webp.wasticker", "image/gif", "image/png", "image/jpeg", "image/jpg", "image/webp", "image/*")

/**
 * Built from MemeSDK.applicationContext, which must be set before this file's values are first
 * used.
 */
val fileProviderAuthority: String = MemeSDK.applicationContext.packageName + ".bobble.meme.fileprovider"
