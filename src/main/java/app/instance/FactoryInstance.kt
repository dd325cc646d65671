package app.instance

class FactoryInstance<T> (
    beanDefinition: z7.a_2<T>
) : InstanceFactory<T>(beanDefinition) {

    override fun drop() {}

    override fun onClose(instance: h8.a_2?) {
        // Passes null because this factory never keeps an instance.
        beanDefinition.a().a()?.invoke(null)
    }

    /**
     * There is no caching, so every resolve builds a new instance.
     */
    override fun resolve(context: InstanceContext): T {
        return create(context)
    }

}
