package stone.application.enums

/**
 * Represents the status of a transaction.
 */
enum class TransactionStatusEnum {

    /**
     * Reordering shifts each constant's ordinal, so append new statuses at the end.
     */
    UNKNOWN,
    APPROVED,
    DECLINED,
    DECLINED_BY_CARD,
    CANCELLED,
    TECHNICAL_ERROR,
    REJECTED,
    WITH_ERROR,
    PENDING_REVERSAL,
    PENDING,
    REVERSED

}
