/*
 * Marks a transaction as needing reversal, with a reason, a numeric code and a time.
 */
package br.com.calnolio.selvetix.datacontainer.api.reversal

import java.util.Date

data class ReversalRequired(
        val transactionId: Long,
        val reason: String,
        val dateTime: Date,
        val reasonCode: Int)
