/*
 * Calls a public method by name on an object through Java reflection and casts the result,
 * unchecked, to the caller's type.
 */
package br.com.calnolio.sdk.android.infrastructure.util

internal class ReflectionUtils {

    companion object {

        @Suppress("UNCHECKED_CAST")
        fun <T> invokeMethod(
            targetClass: Any,
            methodName: String,
            argTypes: Array<Class<*>> = emptyArray(),
            vararg args: Any
        ): T {
            return targetClass.javaClass.getMethod(methodName, *argTypes).invoke(targetClass, *args) as T
        }
    }
}
