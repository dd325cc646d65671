/*
 * Pairs a tax identification type with its number; type defaults to CPF.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

data class TaxIdentification(
        val type: TaxIdentificationType = TaxIdentificationType.CPF,
        val number: String = ""
)
