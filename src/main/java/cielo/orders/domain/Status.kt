package cielo.orders.domain

/**
 * Status de um [Order] e as mudanças que cada um permite.
 *
 * DRAFT is an order still being built; ENTERED has been placed and waits for payment; RE_ENTERED
 * was placed again after a payment or the order itself was undone; PAID, APPROVED and REJECTED
 * follow the payment; CANCELED and CLOSED are final.
 */
enum class Status {
    DRAFT,
    ENTERED,
    RE_ENTERED,
    PAID,
    CANCELED,
    CLOSED,
    APPROVED,
    REJECTED;

    /**
     * Items may change only while the order is open, before any payment.
     */
    fun allowItemEdition(): Boolean = this == DRAFT || this == ENTERED || this == RE_ENTERED

    fun allowEntering(): Boolean = this == DRAFT || this == RE_ENTERED

    fun allowReEntering(): Boolean = this == PAID || this == CANCELED

    fun allowMarkAsPaid(): Boolean = this == ENTERED || this == RE_ENTERED || this == APPROVED

    fun allowApproval(): Boolean = this == ENTERED || this == RE_ENTERED

    fun allowRejection(): Boolean = this == ENTERED || this == RE_ENTERED

    /**
     * A final status (CANCELED, CLOSED, REJECTED) cannot be cancelled.
     */
    fun allowCancellation(): Boolean = this != CANCELED && this != CLOSED && this != REJECTED

    fun allowClosing(): Boolean = this == PAID
}
