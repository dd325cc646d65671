package stone.utils.datacontainermapper

import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequest
import br.com.calnolio.selvetix.datacontainer.api.probe.ProbeRequired
import stone.application.enums.TransactionStatusEnum
import stone.database.transaction.TransactionObject

/**
 * Only a REVERSED transaction reports SUCCESS. Every other status reports ERROR.
 */
fun TransactionObject.toProbeRequest(): ProbeRequest {
    return ProbeRequest(
        transactionId = this.idFromBase.toLong(),
        status = if (this.transactionStatus == TransactionStatusEnum.REVERSED) ProbeRequest.Status.SUCCESS else ProbeRequest.Status.ERROR,
        dateTime = dateStringToDate(this.date, this.time)
    )
}

/**
 * The status is sent as the reason, by enum name. The reason code is always UNKNOWN_REASON, declared in
 * ReversalMapper.kt in this package.
 */
fun TransactionObject.toProbeRequired(): ProbeRequired {
    return ProbeRequired(
        transactionId = this.idFromBase.toLong(),
        reason = this.transactionStatus.name,
        dateTime = dateStringToDate(this.date, this.time),
        reasonCode = UNKNOWN_REASON
    )
}
