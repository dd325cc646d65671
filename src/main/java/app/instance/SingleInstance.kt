package app.instance

class SingleInstance<T>(beanDefinition: z7.a_2<T>) : InstanceFactory<T>(beanDefinition) {
    private var instance: T? = null

    override fun create(context: InstanceContext): T {
        // Builds through the parent only while nothing is stored; otherwise returns the stored
        // instance.
        instance ?: return super.create(context)
        return requireInstance()
    }

    /**
     * Gives the stored instance to the close callback, then clears it so the next resolve builds
     * it again.
     */
    override fun onClose(instance: h8.a_2?) {
        beanDefinition.a().a()?.invoke(this.instance)
        this.instance = null
    }

    override fun drop() {
        onClose()
    }

    override fun resolve(context: InstanceContext): T {
        // Creates the instance at most once, locked on this factory
        l8.a_2.a.e(this) {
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
     * The context is ignored; only the stored instance matters.
     */
    fun hasInstance(context: InstanceContext?): Boolean = instance != null
}
