/*
 * Immutable record of one logged error, tied to a transaction and a timestamp.
 */
package br.com.calnolio.selvetix.datacontainer.api.errorinformation

import java.util.Date

data class ErrorInformation(
    val code: String,
    val transactionId: Long,
    val message: String,
    val dateTime: Date
)
