/*
 * Builds reversal report objects from a stored TransactionObject. Each one uses idFromBase as a
 * Long and a date built from the record's date and time strings by dateStringToDate.
 */
package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequest
import br.com.calnolio.selvetix.datacontainer.api.reversal.ReversalRequired
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject

/**
 * This reason code is shared with the probe mapper's required messages.
 */
const val UNKNOWN_REASON = 4001

/**
 * Only REVERSED maps to SUCCESS. Every other status is reported as ERROR.
 */
fun TransactionObject.toReversalRequest(): ReversalRequest {
    return ReversalRequest(
        transactionId = this.idFromBase.toLong(),
        status = if (this.transactionStatus == TransactionStatusEnum.REVERSED) ReversalRequest.Status.SUCCESS else ReversalRequest.Status.ERROR,
        dateTime = dateStringToDate(this.date, this.time)
    )
}

/**
 * The status is sent as the reason, by enum name, and the reason code is always UNKNOWN_REASON.
 */
fun TransactionObject.toReversalRequired(): ReversalRequired {
    return ReversalRequired(
        transactionId = this.idFromBase.toLong(),
        reason = this.transactionStatus.name,
        dateTime = dateStringToDate(this.date, this.time),
        reasonCode = UNKNOWN_REASON
    )
}
