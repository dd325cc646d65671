/*
 * Tests two checks on Kotlin's reflection wrappers for Java members. isObjectMethod is true for
 * Comparator's redeclared equals(Object) but false for compare, for String's own equals, and for
 * an interface method that only shares the name. isBoundedWildcard is true for the super wildcard
 * in Collections.sort's Comparator and false for addAll's extends wildcard.
 */
package app.mivivio

import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaMethod
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectJavaWildcardType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class JavaStructureTest {

    private fun method(owner: Class<*>, name: String, vararg types: Class<*>) =
        ReflectJavaMethod(owner.getMethod(name, *types))

    interface Equivalence {
        fun equals(first: Any?, second: Any?): Boolean
    }

    @Test
    fun objectMethodsAreFoundOnInterfacesOnly() {
        assertTrue(method(Comparator::class.java, "equals", Any::class.java).isObjectMethod())
        assertFalse(method(Comparator::class.java, "compare", Any::class.java, Any::class.java).isObjectMethod())
        assertFalse(method(String::class.java, "equals", Any::class.java).isObjectMethod())
        assertFalse(method(Equivalence::class.java, "equals", Any::class.java, Any::class.java).isObjectMethod())
        // hasObjectParameter is false when the only parameter is a String.
        assertFalse(hasObjectParameter(method(String::class.java, "compareTo", String::class.java)))
    }

    @Test
    fun onlySuperWildcardsAreBounded() {
        // Wraps the wildcard that is the first type argument of the given parameter's generic
        // type.
        fun wildcard(method: java.lang.reflect.Method, index: Int) = ReflectJavaWildcardType(
            (method.genericParameterTypes[index] as ParameterizedType).actualTypeArguments[0] as WildcardType
        )
        val sort = java.util.Collections::class.java.getMethod("sort", List::class.java, Comparator::class.java)
        val addAll = Collection::class.java.getMethod("addAll", Collection::class.java)
        assertTrue(wildcard(sort, 1).isBoundedWildcard())
        assertFalse(wildcard(addAll, 0).isBoundedWildcard())
    }
}
