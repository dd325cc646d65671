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
        idFromBase = this.idFromBase,
        status = if (this.transactionStatus == TransactionStatusEnum.REVERSED) ProbeRequest.Status.SUCCESS else ProbeRequest.Status.ERROR,
        startDateTime = dateStringToDate(this.date, this.time)
    )
}

/**
 * The status is sent as the enum name. The reason is always UNKNOWN_REASON, declared in
 * ReversalMapper.kt in this package.
 */
fun TransactionObject.toProbeRequired(): ProbeRequired {
    return ProbeRequired(
        idFromBase = this.idFromBase,
        transactionStatus = this.transactionStatus.name,
        startDateTime = dateStringToDate(this.date, this.time),
        reason = UNKNOWN_REASON
    )
}
