package random

/**
 * A Random that draws from a java.util.Random supplied by the subclass.
 */
abstract class PlatformRandomBase : Random() {

    abstract val impl: java.util.Random

    override fun nextBits(bitCount: Int): Int = impl.nextInt().takeUpperBits(bitCount)

    override fun nextInt(): Int = impl.nextInt()

    override fun nextIntBounded(until: Int): Int = impl.nextInt(until)
}
