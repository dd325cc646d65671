/*
 * Holds one reversal request for a transaction, with its outcome status and the time it was made.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal

import java.util.Date

data class ReversalRequest (

    val transactionId: Long,
    val status: Status,
    val dateTime: Date
) {

    enum class Status { SUCCESS, ERROR, BACKOFF_ERROR }
}
