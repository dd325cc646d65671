package rede.smartrede.commons.di.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Marks a function inside a [Module] as the factory for an object instance.
 *
 * The return type of the function is the type being provided to the container.
 *
 * @see Module
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Provides
