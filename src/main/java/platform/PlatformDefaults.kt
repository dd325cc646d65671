package platform

import app.random.RandomSource
import app.random.ThreadLocalRandomSource

/**
 * The implementations this platform uses by default.
 */
open class PlatformDefaults {
    open fun defaultRandom(): RandomSource = ThreadLocalRandomSource()

    companion object {
        @JvmField
        val current = PlatformDefaults()
    }
}
