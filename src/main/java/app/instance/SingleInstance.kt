/*
 * Keeps one lazily built value per definition: resolve builds it under a lock on first use and
 * hands back the stored value afterwards. Closing passes that value to the onClose callback and
 * clears it, so a later resolve builds a fresh one.
 */
package app.instance

import org.koin.core.definition.BeanDefinition
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools

class SingleInstance<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {
    private var instance: T? = null

    override fun create(context: InstanceContext): T {
        instance ?: return super.create(context)
        return requireInstance()
    }

    override fun onClose(instance: Scope?) {
        beanDefinition.callbacks.onClose?.invoke(this.instance)
        this.instance = null
    }

    override fun drop() {
        onClose()
    }

    override fun resolve(context: InstanceContext): T {
        // Creates the instance at most once, locked on this factory
        KoinPlatformTools.synchronized(this) {
            if (!hasInstance(context)) {
                this.instance = create(context)
            }
        }

        return requireInstance()
    }

    fun requireInstance(): T {
        return checkNotNull(instance) { "Single instance created couldn't return value" }
    }

    /**
     * Looks only at the stored value; the context argument is ignored.
     */
    fun hasInstance(context: InstanceContext?): Boolean = instance != null
}
