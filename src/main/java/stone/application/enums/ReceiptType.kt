package stone.application.enums

/**
 * Whose copy of a receipt: the same names as the e-mail service's receipt types.
 */
enum class ReceiptType {
    MERCHANT,
    CLIENT
}
