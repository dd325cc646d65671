package stone.di

import android.content.Context
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.context.KoinContext
import org.koin.core.module.Module
import org.koin.dsl.KoinAppDeclaration

/**
 * Interface for Koin facade [KoinContext]
 */
interface StoneKoinContext : KoinContext {
    /**
     * Get running [Koin] application instance
     */
    override fun get(): Koin

    /**
     * Get running Koin instance or null if not started
     */
    override fun getOrNull(): Koin?

    /**
     * Load a new module
     */
    override fun loadKoinModules(module: Module)

    /**
     * Load a new module
     */
    override fun loadKoinModules(modules: List<Module>)

    /**
     * Start a KoinApplication
     */
    override fun startKoin(koinApplication: KoinApplication): KoinApplication

    /**
     * Start Koin from an app declaration
     */
    override fun startKoin(appDeclaration: KoinAppDeclaration): KoinApplication

    /**
     * Turn off Koin
     */
    override fun stopKoin()

    /**
     * Unload Koin modules
     */
    override fun unloadKoinModules(module: Module)

    /**
     * Unload Koin modules
     */
    override fun unloadKoinModules(modules: List<Module>)

    /**
     * Entry point to the SDK
     */
    fun start(context: Context)
}
