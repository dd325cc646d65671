/*
 * Classifies transaction statuses: whether one counts as an error, and which cancellation reason
 * it maps to.
 */
package stone.utils.extensions

import stone.application.enums.CancellationReasonEnum
import stone.application.enums.TransactionStatusEnum

/**
 * True only for PENDING_REVERSAL and WITH_ERROR.
 */
fun TransactionStatusEnum.isTransactionError() =
    this == TransactionStatusEnum.PENDING_REVERSAL || this == TransactionStatusEnum.WITH_ERROR

/**
 * Every status other than these two returns null.
 */
internal val TransactionStatusEnum.cancellationReason: CancellationReasonEnum? get() = when(this) {
    TransactionStatusEnum.TECHNICAL_ERROR -> CancellationReasonEnum.SUSPECTED_MALFUNCTION
    TransactionStatusEnum.APPROVED -> CancellationReasonEnum.CUSTOMER_CANCELLATION
    else -> null
}
