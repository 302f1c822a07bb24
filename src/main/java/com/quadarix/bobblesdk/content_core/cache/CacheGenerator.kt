/*
 * Builds a cache key by feeding values into one SHA-1 digest, in the order they are called, and
 * returning the result as uppercase hex. Null arguments add nothing. Lists and Cacheable objects
 * feed their elements through the same methods, and each process call returns the generator for
 * chaining.
 */
package com.quadarix.bobblesdk.content_core.cache

import java.nio.ByteBuffer
import java.security.MessageDigest

class CacheGenerator() {
    private val messageDigest = MessageDigest.getInstance("SHA-1")
    /**
     * Eight bytes, but putInt and putFloat only ever write four, so each number hashes as its four
     * big-endian bytes plus four zero bytes; for example, 1 gives 00 00 00 01 00 00 00 00.
     */
    private val buffer = ByteBuffer.allocate(Long.SIZE_BYTES)

    companion object {
        private const val HEX_CHARS = "0123456789ABCDEF"
    }

    fun process(cacheable: Cacheable?): CacheGenerator {
        cacheable?.generateCacheKey(this)
        return this
    }

    fun processIntegerList(cacheList: List<Int>?): CacheGenerator {
        cacheList?.forEach { process(it) }
        return this
    }

    fun processList(cacheList: List<Cacheable>?): CacheGenerator {
        cacheList?.forEach { process(it) }
        return this
    }

    fun process(string: String?): CacheGenerator {
        string?.let { messageDigest.update(it.toByteArray()) }
        return this
    }

    fun process(integer: Int?): CacheGenerator {
        integer?.let {
            buffer.putInt(it)
            messageDigest.update(buffer.array())
            buffer.clear()
        }
        return this
    }

    fun process(value: Float?): CacheGenerator {
        value?.let {
            buffer.putFloat(it)
            messageDigest.update(buffer.array())
            buffer.clear()
        }
        return this
    }

    fun process(bool: Boolean?): CacheGenerator {
        bool?.let { messageDigest.update(if (it) byteArrayOf(1) else byteArrayOf(0)) }
        return this
    }

    fun process(map: Map<*, *>?): CacheGenerator {
        map?.let {
            val stringBuilder = StringBuilder()
            // Keys and values are joined with no separator, in the map's iteration order.
            for ((key, value) in map) {
                stringBuilder.append(key)
                stringBuilder.append(value)
            }
            messageDigest.update(stringBuilder.toString().toByteArray())
        }
        return this
    }

    fun process(list: List<String>?): CacheGenerator {
        list?.let {
            messageDigest.update(list.toString().toByteArray())
        }
        return this
    }

    /**
     * Return the hashed sha1 of the raw cache key
     */
    fun getCacheKey(): String {
        // digest() resets the digest, so a second call hashes an empty input. Example: for byte
        // -1, (-1 shr 4) and 0xf is 15, giving "FF".
        val bytes = messageDigest.digest()
        val ret = StringBuilder(bytes.size * 2)
        bytes.forEach {
            ret.append(HEX_CHARS[(it.toInt() shr 4) and 0xf])
            ret.append(HEX_CHARS[it.toInt() and 0xf])
        }
        return ret.toString()
    }
}
