package br.com.calnolio.selvetix.datacontainer.api.merchant

/**
 * The kind of a merchant's tax document, stored by name.
 */
enum class TaxIdentificationType {
    CPF, CNPJ
}
