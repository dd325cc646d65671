/*
 * Supplies RandomBase with a per-thread java.util.Random, created on that thread's first getRandom
 * call.
 */
package app.random

import java.util.Random

class ThreadLocalRandomSource : RandomBase() {
    // One java.util.Random per thread
    val randomHolder = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    public override fun getRandom(): Random {
        return randomHolder.get()
    }
}
