/*
 * Enumerates the two tax identification kinds: CPF and CNPJ.
 */
package br.com.calnolio.sdk.android.activation.data.parser.activation.response

enum class TaxIdentificationType {
    CPF, CNPJ
}
