/*
 * Immutable value holding an establishment's name and code, compared field by field.
 */
package cielo.orders.domain

data class Establishment(val name: String, val code: String)
