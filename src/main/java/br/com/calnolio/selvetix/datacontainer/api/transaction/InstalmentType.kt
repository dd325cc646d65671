package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * Who finances the instalments, stored by name in `transaction_instalment_type`.
 */
enum class InstalmentType {
    NONE, ISSUER, MERCHANT
}
