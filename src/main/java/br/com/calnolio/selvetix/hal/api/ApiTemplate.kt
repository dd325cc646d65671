package br.com.calnolio.selvetix.hal.api

open class ApiTemplate {

    // Names of the methods this implementation does not support
    val unsupportedMethods: MutableSet<String> = LinkedHashSet()

    /**
     * Returns the same mutable set as the property, so later additions are visible to callers.
     */
    open fun unsupportedMethods(): Set<String> {
        return unsupportedMethods
    }

}
