/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom.
 */
package random2

import random.PlatformRandomBase
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : PlatformRandomBase() {
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)

    /**
     * Looks up the current thread's instance on each access.
     */
    override val impl: Random get() = ThreadLocalRandom.current()
}
