package app.mivivio

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMember
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaMethod

/** Checks if a JavaMethod has java.lang.Object as its first parameter type */
fun hasObjectParameter(method: JavaMethod): Boolean {
    val first = method.valueParameters.firstOrNull() ?: return false
    // Only classifier types count. Arrays and primitives give false.
    val type = first.type as? JavaClassifierType ?: return false
    // A classifier that is not a JavaClass, such as a type parameter, gives false.
    return ((type.classifier as? JavaClass)?.fqName?.asString() == "java.lang.Object")
}

/** Checks if a JavaMethod has the signature of equals(Object), hashCode() or toString() */
fun isObjectMethodSignature(method: JavaMethod): Boolean {
    return when (method.name.asString()) {
        "equals" -> method.valueParameters.size == 1 && hasObjectParameter(method)
        "hashCode", "toString" -> method.valueParameters.isEmpty()
        else -> false
    }
}

/** Checks if this member is an equals, hashCode or toString method of an interface */
fun JavaMember.isObjectMethod(): Boolean {
    // The containing class is checked first; when it is no interface, the member is not inspected.
    return containingClass.isInterface && (this is JavaMethod) && isObjectMethodSignature(this)
}
