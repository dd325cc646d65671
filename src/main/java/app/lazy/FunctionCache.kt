/*
 * Holds a shared thread-safe map keyed by function values, plus a helper that always throws.
 */
package app.lazy

import java.util.concurrent.ConcurrentHashMap

@JvmField
val cache = ConcurrentHashMap<() -> Any?, Any>()

fun fail(message: String = "should not be called"): Nothing = throw IllegalStateException(message.toString())
