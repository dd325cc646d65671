/*
 * Finds a class by name through reflection and returns its declared constructor for the given
 * parameter types.
 */
package br.com.calnolio.payment.domain.resolver

import java.lang.reflect.Constructor

internal object ClassResolver {
  fun getConstructorClass(classToResolver: String, vararg classes: Class<*>): Constructor<*> {
    val resolvedClass = Class.forName(classToResolver)
    return resolvedClass.getDeclaredConstructor(*classes).apply {
      // Allows calling non-public constructors.
      this.isAccessible = true
    }
  }
}
