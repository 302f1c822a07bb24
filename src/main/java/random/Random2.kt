/*
 * Abstract random source whose nextInt(from, until) builds bounded values from the nextInt and
 * nextBits of subclasses. The Default companion forwards every call to a ThreadLocalRandomSource
 * and serializes as a marker object that resolves back to Default.
 */
package random

import java.io.Serializable
import random2.ThreadLocalRandomSource

public abstract class Random {

    public abstract fun nextInt(): Int

    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextIntBounded(until: Int): Int

    public open fun nextInt(from: Int, until: Int): Int {
        checkRangeNotEmpty(from, until)
        val between = until - from

        // A negative between means until - from overflowed, so full-range values are drawn until
        // one falls inside; between of Int.MIN_VALUE, e.g. from Int.MIN_VALUE to 0, takes the
        // power-of-two path with nextBits(31).
        if (between <= 0 && between != Int.MIN_VALUE) { // plain nextInt is required
            var rnd: Int
            do {
                rnd = nextInt()
            } while (rnd !in from..< until)
            return rnd
        }

        var value: Int
        // Example: from 10, until 18 gives between 8; 8 and -8 is 8, so nextBits(3) yields 0..7
        // and the result is 10..17.
        if ((between and (-between)) == between) { // between is a power of 2
            value = nextBits(floorLog2(between))
        } else {
            var bits: Int
            do {
                bits = nextInt().ushr(1)
                value = bits % between
            } while (bits - value + (between - 1) < 0)
        }
        return from + value
    }

    public companion object Default : Random(), Serializable {
        private val defaultRandom: Random = ThreadLocalRandomSource()

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

        override fun nextInt(): Int = defaultRandom.nextInt()
        override fun nextIntBounded(until: Int): Int = defaultRandom.nextIntBounded(until)
        override fun nextInt(from: Int, until: Int): Int = defaultRandom.nextInt(from, until)

        private fun writeReplace(): Any = SerializedDefault

        private object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L

            private fun readResolve(): Any = Random
        }
    }
}
