/*
 * Wraps a CountDownLatch that can be swapped for a fresh one with the original count, because a
 * CountDownLatch cannot be reused once it reaches zero.
 */
package stone.utils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class ResettableCountDownLatch(private val initialCount: Int) {

    /**
     * Volatile so every thread sees the latch installed by reset; threads already waiting stay on
     * the old latch.
     */
    @Volatile
    private var latch: CountDownLatch = CountDownLatch(initialCount)

    @Throws(InterruptedException::class)
    fun await() {
        latch.await()
    }

    fun countDown() {
        latch.countDown()
    }

    fun reset() {
        latch = CountDownLatch(initialCount)
    }

    @Throws(InterruptedException::class)
    fun await(timeout: Long, unit: TimeUnit?): Boolean {
        return latch.await(timeout, unit)
    }
}
