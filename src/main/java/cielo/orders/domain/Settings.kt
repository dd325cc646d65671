/*
 * Mutable data holder pairing a merchant code with a logic number.
 */
package cielo.orders.domain

data class Settings(
    var merchantCode: String = "",
    var logicNumber: String = ""
)
