/*
 * Mutable pair of primary and secondary product codes, both defaulting to empty strings.
 */
package cielo.sdk.order.payment

data class PaymentMethod(
    var primaryCode: String = "",
    var secondaryCode: String = ""
)
