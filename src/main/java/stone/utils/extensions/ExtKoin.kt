/*
 * Resolves a dependency by reified type, eagerly or lazily, from the Koin instance that
 * StoneStart.sdkKoinStarter provides.
 */
package stone.utils.extensions

import stone.application.StoneStart

internal inline fun <reified T> getDependency(): T = StoneStart.sdkKoinStarter.get().get()

internal inline fun <reified T> inject(): Lazy<T> = StoneStart.sdkKoinStarter.get().inject()
