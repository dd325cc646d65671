package stone.application.enums

/**
 * Stored by ordinal, so new types go at the end.
 */
enum class TypeOfTransactionEnum {
    CREDIT,
    DEBIT,
    VOUCHER,
    PIX,
    INSTANT_PAYMENT
}
