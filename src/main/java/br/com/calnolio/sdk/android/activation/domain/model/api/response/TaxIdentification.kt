/*
 * Pairs a tax identification number, kept as a string, with its type.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

data class TaxIdentification(
        val type: TaxIdentificationType,
        val number: String
)
