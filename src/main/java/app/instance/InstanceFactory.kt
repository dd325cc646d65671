package app.instance

import org.koin.core.definition.BeanDefinition
import org.koin.core.parameter.emptyParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds the instances of one bean definition; subclasses decide whether an instance is kept.
 */
abstract class InstanceFactory<T>(val beanDefinition: BeanDefinition<T>) {

    abstract fun resolve(context: InstanceContext): T

    abstract fun drop()

    abstract fun onClose(instance: Scope? = null)

    /**
     * Runs the definition in the context's scope, with its parameters or none.
     */
    open fun create(context: InstanceContext): T {
        return beanDefinition.definition(context.scope, context.parameters ?: emptyParametersHolder())
    }
}
