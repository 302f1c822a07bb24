/*
 * Gives each thread its own java.util.Random, created on first use, as the impl.
 */
package random

import java.util.Random

class RandomImpl : PlatformRandomBase() {

    private val rnd: ThreadLocal<Random> = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val impl: Random
        get() = rnd.get()
}
