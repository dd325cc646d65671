package stone.application.xml.enums

/**
 * The transaction type a message names; the card types share the names of TypeOfTransactionEnum.
 */
enum class TransactionTypeEnum {
    CREDIT,
    DEBIT,
    VOUCHER,
    CREDIT_ONLY,
    DEBIT_ONLY
}
