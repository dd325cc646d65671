/*
 * Koin module whose factories build a new cache, cache helper or package-name string on each
 * request.
 */
package stone.di

import android.content.Context
import org.koin.core.qualifier.named
import org.koin.dsl.module
import stone.cache.ApplicationCache
import stone.utils.CacheHelper

val NAMED_PACKAGE_NAME = named("PACKAGE_NAME")

val baseModule = module {
    factory { ApplicationCache(get()) }
    // Inject this with the NAMED_PACKAGE_NAME qualifier; it needs a Context binding.
    factory(NAMED_PACKAGE_NAME) { get<Context>().applicationContext.packageName }
    factory { CacheHelper(get()) }
}
