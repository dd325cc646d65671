package rede.smartrede.commons.di

import rede.smartrede.commons.di.annotations.Inject
import rede.smartrede.commons.di.annotations.Provides
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Fills the [Inject] fields of an object from the [Provides] methods of a module. Each provided
 * type is built once and kept in appDependencies for every later injection.
 */
object Injectors : BaseInjectors() {

    @Synchronized
    fun inject(moduleClass: KClass<out InjectorModule>, target: Any) {
        val module = moduleClass.java.getDeclaredConstructor().newInstance()
        moduleClass.java.declaredMethods
            .filter { it.isAnnotationPresent(Provides::class.java) }
            .forEach { method ->
                methodToClassMap[method] = method.returnType
                classToMethodMap[method.returnType] = method
                classDependencies[method] = method.parameterTypes.toList()
            }
        generateMethodDependencyTree()
        try {
            var type: Class<*>? = target.javaClass
            while (type != null) {
                type.declaredFields
                    .filter { it.isAnnotationPresent(Inject::class.java) }
                    .forEach { field ->
                        field.isAccessible = true
                        field.set(target, provide(module, field.type))
                    }
                type = type.superclass
            }
        } finally {
            cleanUp()
        }
    }

    /**
     * The instance already built for the class, else the one its provider builds now, after the
     * providers it depends on (the dependency tree).
     */
    @Suppress("UNCHECKED_CAST")
    private fun provide(module: Any, clazz: Class<out Any?>): Any? =
        appDependencies[clazz as Class<out Any>]
            ?: create(module, classToMethodMap[clazz] ?: throw IllegalStateException("No provider for ${clazz.name}"))

    @Suppress("UNCHECKED_CAST")
    private fun create(module: Any, method: Method): Any? {
        methodTree[method]?.forEach { dependency -> provide(module, dependency.returnType) }
        val arguments = method.parameterTypes.map { provide(module, it) }.toTypedArray()
        val instance = method.invoke(module, *arguments)
        appDependencies[method.returnType as Class<out Any>] = instance
        return instance
    }
}
