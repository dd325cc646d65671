/*
 * Marks a transaction as needing a probe, with a reason and code.
 */
package br.com.calnolio.selvetix.datacontainer.api.probe

import java.util.Date

data class ProbeRequired(
    val transactionId: Long,
    val reason: String,
    val dateTime: Date,
    val reasonCode: Int
)
