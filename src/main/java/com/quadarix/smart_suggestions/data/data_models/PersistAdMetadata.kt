package com.quadarix.smart_suggestions.data.data_models

import com.squareup.moshi.JsonClass

/**
 * @property packageNameOrDomainName Should be package name for apps and
 * domain name in case of browser ads.
 * @property impressionCount Number of times user has seen advertisement.
 */
@JsonClass(generateAdapter = true)
class PersistAdMetadata(
    val packageNameOrDomainName: String,
    var impressionCount: Int,
) {
    /**
     * These allow destructuring, as in val (name, count) = metadata.
     */
    operator fun component1(): String = packageNameOrDomainName

    operator fun component2(): Int = impressionCount

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PersistAdMetadata) return false
        if (packageNameOrDomainName != other.packageNameOrDomainName) return false
        if (impressionCount != other.impressionCount) return false
        return true
    }

    /**
     * The hash includes the mutable impressionCount. Changing the count on an instance already
     * used as a set element or map key stops it being found.
     */
    override fun hashCode(): Int {
        var result = packageNameOrDomainName.hashCode()
        result = 31 * result + impressionCount
        return result
    }

    override fun toString(): String {
        return "PersistAdMetadata(packageNameOrDomainName=$packageNameOrDomainName, impressionCount=$impressionCount)"
    }
}
