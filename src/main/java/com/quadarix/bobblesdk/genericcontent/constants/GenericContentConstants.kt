/*
 * Holds the FileProvider authority, which is built from the app package name and so is readable
 * only after GenericContentSDK.initialise, and lists the MIME types that are supported.
 */
package com.quadarix.bobblesdk.genericcontent.constants

import com.quadarix.bobblesdk.genericcontent.GenericContentSDK

val fileProviderAuthority: String = "${GenericContentSDK.applicationContext.packageName}.bobble.generic-content.fileprovider"

val supportedMimeTypes: List<String> = listOf("image/webp.wasticker", "image/gif", "image/png", "image/jpeg", "image/jpg", "image/webp", "image/*")
