/*
 * Models a dotted version number made of integers. The first three numbers become major, minor and
 * patch, and any missing one is set to -1. Numbers past the third are kept as extras. Ordering
 * checks compare only major, minor and patch, while equality also compares the extras.
 */
package versioning

abstract class BinaryVersion(vararg numbers: Int) {
    val numbers: IntArray

    val major: Int
    val minor: Int
    private val patch: Int

    private val extras: List<Int>

    init {
        this.numbers = numbers
        // A missing number becomes -1, so a two-number version such as 1.2 has patch -1 and
        // isAtLeast(1, 2, 0) returns false for it.
        this.major = numbers.getOrNull(0) ?: -1
        this.minor = numbers.getOrNull(1) ?: -1
        this.patch = numbers.getOrNull(2) ?: -1

        if (numbers.size > 3) {
            // Versions with more than 1024 numbers throw an exception, while lengths from 4 to
            // 1024 keep everything after the third number as extras.
            val maxAllowedStorage = 1024
            if (numbers.size > maxAllowedStorage) {
                throw IllegalArgumentException(
                    "BinaryVersion with length more than $maxAllowedStorage are not " +
                            "supported. Provided length ${numbers.size}."
                )
            }
            this.extras = numbers.asList().subList(3, numbers.size).toList()
        } else {
            this.extras = emptyList()
        }
    }

    fun isAtLeast(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major > major) return true
        if (this.major < major) return false
        if (this.minor > minor) return true
        if (this.minor < minor) return false
        // Major and minor are equal at this point, so patch alone decides, and extras never affect
        // ordering.
        return this.patch >= patch
    }

    fun isAtLeast(version: BinaryVersion): Boolean {
        return isAtLeast(version.major, version.minor, version.patch)
    }

    fun isAtMost(major: Int, minor: Int, patch: Int): Boolean {
        if (this.major < major) return true
        if (this.major > major) return false
        if (this.minor < minor) return true
        if (this.minor > minor) return false
        return this.patch <= patch
    }

    override fun equals(other: Any?): Boolean {
        // Only instances of exactly the same runtime class can be equal, so two different
        // subclasses holding the same numbers are unequal.
        if (other == null || javaClass != other.javaClass) return false
        val that = other as BinaryVersion
        return major == that.major && minor == that.minor && patch == that.patch && extras == that.extras
    }

    override fun hashCode(): Int {
        var result: Int = major
        result += 31 * result + minor
        result += 31 * result + patch
        result += 31 * result + extras.hashCode()
        return result
    }

    override fun toString(): String {
        // Printing stops at the first -1, so numbers 1, -1, 3 print as 1 and an empty version
        // prints unknown.
        val numberStrings = numbers
            .takeWhile { it != -1 }
            .map { it.toString() }
        return numberStrings.takeIf { it.isNotEmpty() }?.joinToString(".") ?: "unknown"
    }

    /**
     * With major 0, the other version must also have major 0 and the same minor. Otherwise the
     * majors must match and this minor may not exceed the other's, so 1.2 is compatible with 1.5
     * but not with 1.1.
     */
    protected fun isCompatibleWith(ourVersion: BinaryVersion): Boolean = if (major == 0) {
        ourVersion.major == 0 && minor == ourVersion.minor
    } else {
        major == ourVersion.major && minor <= ourVersion.minor
    }

    companion object
}
