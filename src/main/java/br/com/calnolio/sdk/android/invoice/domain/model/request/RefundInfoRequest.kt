/*
 * Holds the refund input; each instance gets a new random UUID idempotence key unless the caller
 * gives one.
 */
package br.com.calnolio.sdk.android.invoice.domain.model.request

import java.util.UUID

data class RefundInfoRequest(
    val transactionId: String,
    val amount: Long,
    var idempotenceKey: String = UUID.randomUUID().toString(),
)
