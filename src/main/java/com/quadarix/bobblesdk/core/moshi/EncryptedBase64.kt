package com.quadarix.bobblesdk.core.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Marks a value written as its JSON, encrypted by the app's EncryptionManager (EncryptionAdapterFactory).
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class EncryptedBase64
