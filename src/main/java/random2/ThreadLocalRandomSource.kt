package random2

import random.a_2
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

internal class ThreadLocalRandomSource : a_2() {
    /**
     * until is exclusive and must be greater than from, or nextInt throws.
     */
    override fun e(from: Int, until: Int) = ThreadLocalRandom.current().nextInt(from, until)

    /**
     * This is the calling thread's own instance and should stay on that thread.
     */
    override fun f(): Random = ThreadLocalRandom.current()
}
