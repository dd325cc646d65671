package rede.smartrede.commons.di

import java.lang.reflect.Method

open class BaseInjectors {

    /**
     * Maps each provider method to the class it yields; classToMethodMap is the reverse lookup.
     */
    internal val methodToClassMap: MutableMap<Method, Class<out Any?>> by lazy { mutableMapOf<Method, Class<out Any?>>() }
    internal val classToMethodMap: MutableMap<Class<out Any?>, Method> by lazy { mutableMapOf<Class<out Any?>, Method>() }
    internal val classDependencies: MutableMap<Method, List<Class<out Any?>>> by lazy { mutableMapOf<Method, List<Class<out Any?>>>() }

    // Guarda o mapa de dependência entre injetores de objetos
    internal val methodTree: MutableMap<Method, MutableSet<Method>> by lazy { mutableMapOf<Method, MutableSet<Method>>() }
    internal val appDependencies: MutableMap<Class<out Any>, Any?> by lazy { mutableMapOf<Class<out Any>, Any?>() }

    /**
     * Limpa todos os mapeamentos internos e as dependências de métodos.
     *
     * Este método é responsável por remover todas as associações de métodos,
     * suas dependências e a árvore de dependências interna da classe.
     */
    internal fun cleanUp() {
        // appDependencies is left untouched, so instances already created survive cleanUp.
        methodToClassMap.clear()
        classToMethodMap.clear()
        classDependencies.clear()
        methodTree.clear()
    }

    /**
     * Este método gera a árvore de dependências com base nos métodos mapeados e suas dependências.
     *
     * O objetivo é construir um mapeamento, onde cada método tem um conjunto de métodos de que ele depende,
     * identificados através da classe associada. Se um método não tem dependências, um conjunto vazio é associado.
     */
    internal fun generateMethodDependencyTree() {
        // Only methods in methodToClassMap become nodes; each edge points to the method providing
        // a needed class.
        methodToClassMap.keys.forEach { method ->
            if (methodTree[method] == null) {
                // An empty set keeps methods without dependencies as nodes in the tree.
                methodTree[method] = mutableSetOf()
            }
            // Dependency classes with no providing method are dropped by mapNotNull, leaving no
            // edge and no error.
            val methods = classDependencies[method]?.mapNotNull { clazz ->
                classToMethodMap[clazz]
            } ?: emptyList()
            // addAll merges into any existing set, so rerunning only adds edges and never removes
            // any.
            methodTree[method]?.addAll(methods)
        }
    }
}
