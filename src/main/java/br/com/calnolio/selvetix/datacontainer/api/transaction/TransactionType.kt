package br.com.calnolio.selvetix.datacontainer.api.transaction

/**
 * A card transaction's type, stored by name in `transaction_card_transaction_type`.
 */
enum class TransactionType {
    CREDIT, DEBIT, VOUCHER, INSTANT_PAYMENT
}
