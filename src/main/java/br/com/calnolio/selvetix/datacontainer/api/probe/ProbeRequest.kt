/*
 * Records one probe attempt for a transaction, with its outcome and time.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe

import java.util.Date

data class ProbeRequest(
    val transactionId: Long,
    val status: Status,
    val dateTime: Date
) {
    enum class Status {
        SUCCESS, ERROR
    }
}
