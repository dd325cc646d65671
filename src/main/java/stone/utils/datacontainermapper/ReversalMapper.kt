package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject

/**
 * This constant is shared by the probe and reversal mappers as the reason on every Required
 * record.
 */
const val UNKNOWN_REASON = 4001

/**
 * SUCCESS is sent only when the transaction is already REVERSED. Any other status maps to ERROR.
 */
fun TransactionObject.toReversalRequest(): ReversalRequest {
    return ReversalRequest(
        idFromBase = this.idFromBase,
        status = if (this.transactionStatus == TransactionStatusEnum.REVERSED) ReversalRequest.Status.SUCCESS else ReversalRequest.Status.ERROR,
        startDateTime = dateStringToDate(this.date, this.time)
    )
}

/**
 * The status is sent as the enum name, and the reason is always UNKNOWN_REASON.
 */
fun TransactionObject.toReversalRequired(): ReversalRequired {
    return ReversalRequired(
        idFromBase = this.idFromBase,
        transactionStatus = this.transactionStatus.name,
        startDateTime = dateStringToDate(this.date, this.time),
        reason = UNKNOWN_REASON
    )
}
