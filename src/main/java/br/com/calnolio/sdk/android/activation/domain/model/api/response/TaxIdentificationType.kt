/*
 * Lists the two kinds a TaxIdentification number can be: CPF or CNPJ.
 */
package br.com.calnolio.sdk.android.activation.domain.model.api.response

enum class TaxIdentificationType {
    CPF, CNPJ
}
