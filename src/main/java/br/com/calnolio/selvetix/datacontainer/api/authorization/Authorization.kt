/*
 * Immutable record of one stored authorization, with its transaction, amount, code and timestamp.
 */
package br.com.calnolio.selvetix.datacontainer.api.authorization

import java.util.Date

data class Authorization(
        val transactionId: Long,
        val atk: String,
        val amountAuthorized: String,
        val authorizationCode: String,
        val dateTime: Date
)
