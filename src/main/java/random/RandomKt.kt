/*
 * Range checks and bit helpers used by the Random classes.
 */
package random

internal fun randomRangeErrorMessage(from: Any, until: Any) = "Random range is empty: [${from}, ${until})."

internal fun checkRangeNotEmpty(from: Int, until: Int) {
    require(until > from) { randomRangeErrorMessage(from, until) }
}

internal fun floorLog2(value: Int) = 31 - value.countLeadingZeroBits()

public fun Random.nextInt(range: IntRange): Int {
    if (range.isEmpty()) throw IllegalArgumentException("Cannot get random in empty range: $range")
    return when {
        // The inclusive range becomes from/until; when last is Int.MAX_VALUE the range is shifted
        // down one and 1 added back.
        range.last < Int.MAX_VALUE -> nextInt(range.first, range.last + 1)
        range.first > Int.MIN_VALUE -> nextInt(range.first - 1, range.last) + 1
        else -> nextInt() // return full-range Ints
    }
}

/**
 * (-bitCount) shr 31 is all ones for positive bitCount and 0 for 0, so bitCount 0 yields 0.
 */
public fun Int.takeUpperBits(bitCount: Int): Int = this.ushr(32 - bitCount) and (-bitCount).shr(31)
