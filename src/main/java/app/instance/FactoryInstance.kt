/*
 * Resolves a definition by calling create on every request and keeping no reference; closing only
 * fires the onClose callback with null.
 */
package app.instance

import org.koin.core.definition.BeanDefinition
import org.koin.core.scope.Scope

class FactoryInstance<T> (
    beanDefinition: BeanDefinition<T>
) : InstanceFactory<T>(beanDefinition) {

    override fun drop() {}

    override fun onClose(instance: Scope?) {
        beanDefinition.callbacks.onClose?.invoke(null)
    }

    override fun resolve(context: InstanceContext): T {
        return create(context)
    }

}
