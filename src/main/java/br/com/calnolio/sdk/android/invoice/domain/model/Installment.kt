/*
 * Holds how a payment is split into installments: which party carries the installment, and how
 * many installments there are.
 */
package br.com.calnolio.sdk.android.invoice.domain.model

data class Installment(
    val installmentType: InstallmentType,
    val installmentNumber: Int,
) {
    enum class InstallmentType(val nameValue: String) {
        NONE("none"),
        MERCHANT("merchant"),
        ISSUER("issuer")
    }
}
