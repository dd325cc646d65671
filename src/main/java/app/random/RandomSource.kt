/*
 * Declares a bounded nextInt source; the companion delegates to the platform's default source.
 */
package app.random

import java.io.Serializable
import platform.PlatformDefaults

public abstract class RandomSource {

    public abstract fun nextInt(until: Int): Int

    public companion object Default : RandomSource(), Serializable {
        private val platform: RandomSource = PlatformDefaults.current.defaultRandom()

        override fun nextInt(until: Int): Int = platform.nextInt(until)

        /**
         * With readResolve below, Java serialization writes a marker object, so deserializing
         * always yields the single Default companion rather than a copy.
         */
        private fun writeReplace(): Any = SerializedForm

        object SerializedForm : Serializable {
            private const val serialVersionUID = 0L

            private fun readResolve(): Any = RandomSource.Default
        }
    }
}
