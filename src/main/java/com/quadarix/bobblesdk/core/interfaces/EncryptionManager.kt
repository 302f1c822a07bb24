package com.quadarix.bobblesdk.core.interfaces

/**
 * The app's encryption of data sent to its server: the encrypted bytes, or the failure.
 */
interface EncryptionManager {
    fun encrypt(data: String): Result<ByteArray>
}
