/*
 * Holds one private Koin application for the SDK, kept apart from the global Koin context. start
 * builds it from the Android context with five modules, or reuses the one that already exists, and
 * stopKoin closes and clears it. Before start, get and both startKoin overloads throw, getOrNull
 * returns null, and loading or unloading modules does nothing.
 */
package stone.di

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.KoinApplication
import org.koin.core.module.Module
import org.koin.dsl.KoinAppDeclaration
import org.koin.dsl.koinApplication

class SdkKoinStarter : StoneKoinContext {

    private var koinApp: KoinApplication? = null

    private fun getModules() = arrayListOf(
        bootloaderModule,
        baseModule,
        daoModule,
        repositoryModule,
        dataContainerDataSourceModule
    )

    private fun getOrCreateKoinApplication(context: Context): KoinApplication {
        return koinApp ?: this.startKoin(context)
    }

    private fun startKoin(androidContext: Context) = koinApplication {
        koin.createEagerInstances()
        androidContext(androidContext)
        modules(getModules())
    }

    override fun get() =
        this.koinApp?.koin
            ?: throw IllegalStateException("KoinApplication has not been started")

    override fun getOrNull() =
        this.koinApp?.koin

    /***
     * Load modules
     */
    override fun loadKoinModules(modules: List<Module>) {
        this.koinApp?.koin?.loadModules(modules)
    }

    /***
     * Register context
     */
    override fun start(context: Context) {
        // A second call keeps the existing application and ignores the new context.
        koinApp = getOrCreateKoinApplication(context)
    }

    /***
     * Turn off Koin
     */
    override fun stopKoin() {
        this.koinApp?.close()
        // Clearing the field lets a later start build a new application.
        this.koinApp = null
    }

    override fun unloadKoinModules(modules: List<Module>) {
        this.koinApp?.unloadModules(modules)
    }

    override fun loadKoinModules(module: Module) {
        this.koinApp?.koin?.loadModules(listOf(module))
    }

    /**
     * Ignores its argument and returns the running application; it throws NullPointerException
     * before start.
     */
    override fun startKoin(koinApplication: KoinApplication): KoinApplication = this.koinApp!!

    override fun unloadKoinModules(module: Module) {
        this.koinApp?.unloadModules(listOf(module))
    }

    /**
     * Like the other overload, the declaration is never applied.
     */
    override fun startKoin(appDeclaration: KoinAppDeclaration): KoinApplication {
        return this.koinApp!!
    }
}
