package rede.smartrede.commons.di.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * Marks a class as a module whose [Provides] methods
 * supply instances to the DI container.
 *
 * @see Provides
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Module
