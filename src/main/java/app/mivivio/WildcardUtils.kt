/*
 * Reports whether a possibly null Java type is a wildcard with a non-extends bound.
 */
package app.mivivio

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaType
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaWildcardType

fun JavaType?.isBoundedWildcard() =
    this is JavaWildcardType && this.bound != null && !this.isExtends
